package com.cybeno.greatwall.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要工具类
 */
public class Md5Util {
    public static String md5(String srcString) {
        return md5Encode(srcString, false);
    }

    public static String md5Encode(String srcString, boolean binary) {
        // Null or empty input is returned unchanged, not hashed.
        if (null == srcString || "".equals(srcString)) {
            return srcString;
        }

        byte[] md5_bytes = null;
        try {
            md5_bytes = md5Bytes(srcString);
        } catch (Exception e) {
            e.printStackTrace();
            // Any digest failure yields an empty string.
            return "";
        }

        if (binary) {
            return new String(md5_bytes, StandardCharsets.ISO_8859_1);
        }

        StringBuilder md5HexStringBuilder = new StringBuilder();
        for (byte b: md5_bytes) {
            // Each byte becomes two lowercase hex digits, high nibble first. The mask drops sign
            // extension, so byte -1 gives "ff" and the full result is 32 characters.
            int highBit = (b >>> 4) & 0x0F;
            md5HexStringBuilder.append((char) ((highBit >= 10) ? ('a' + (highBit - 10)) : ('0' + (highBit))));
            int lowBit = b & 0x0F;
            md5HexStringBuilder.append((char) (lowBit >= 10 ? ('a' + (lowBit - 10)) : ('0' + (lowBit))));
        }
        return md5HexStringBuilder.toString();
    }

    public static byte[] md5Bytes(String srcString) throws Exception {
        if (null == srcString || "".equals(srcString)) {
            return new byte[0];
        }
        MessageDigest md = null;
        try {
            // Cloned so each call works on its own digest instance.
            md = (MessageDigest) MessageDigest.getInstance("MD5").clone();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("System doesn't support MD5 algorithm.");
        }

        synchronized (md) {
            // The input is encoded with the platform default charset.
            md.update(srcString.getBytes());
            return md.digest();
        }
    }
}
