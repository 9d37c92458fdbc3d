/*
 * Hands out one device identifier that is kept across launches: a static field caches it in
 * memory, and AppConfig persists it under "kDevKeyID". getOrCreateDeviceId checks memory first,
 * then storage, and only then makes a random UUID.
 */
package com.cybeno.greatwall.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.shared.base.app.core.AppConfig;
import com.shared.base.app.core.AppContext;

import java.util.UUID;

public class DeviceIdUtil {

	private static String devKey;

	static {
		String devKeyId = AppContext.getContext().getPackageName() + "_deveiceid_key";
	}

	/**
	 * 获取内存中缓存的DevKey
	 */
	public static String getDevKey() {
		return devKey;
	}


	/**
	 * 设置DevKey
	 */
	public static void setDevKey(String devKey) {
		// Changes only the in-memory copy; the stored value is untouched and comes back after a
		// restart.
		DeviceIdUtil.devKey = devKey;
	}

	/**
	 * 依次从内存、本地存储中获取设备标识，都没有时生成新的UUID并保存
	 */
	public static String getOrCreateDeviceId() {
		String localDevKey = getDevKey();
		if (!TextUtils.isEmpty(localDevKey)) {
			Log.d("DeviceIDUtil", "DeviceIDUtil获取devkey: " + localDevKey);
			return localDevKey;
		}
		String storedDevKey = AppConfig.getInstance().getString("kDevKeyID", "");
		if (!TextUtils.isEmpty(storedDevKey)) {
			setDevKey(storedDevKey);
			Log.d("DeviceIDUtil", "DeviceIDUtil获取 本地存储的UUID: " + localDevKey);
			return storedDevKey;
		}

		String id = UUID.randomUUID().toString();
		setDevKey(id);
		// Storing it makes the next process reuse this ID instead of generating another.
		AppConfig.getInstance().putString("kDevKeyID", id);
		return id;
	}
}
