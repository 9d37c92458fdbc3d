package com.cybeno.greatwall.base.utils;

import com.google.gson.Gson;

/**
 * Json解析工具类<br>
 *
 */
public class JsonUtil {

    /**
     * JSON字符串转换为java对象
     * @param json
     *            json字符串
     * @param clazz
     *            java类型
     * @return java对象
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Null input gives null instead of a parse error.
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, clazz);
    }

    /**
     * java对象转换为JSON字符串
     * @param object
     *            java对象
     * @return json字符串
     */
    public static <T> String toJson(T object) {
        if (object == null) {
            // A null object gives an empty string, not the JSON literal null.
            return "";
        }
        Gson gson = new Gson();
        return gson.toJson(object);
    }
}
