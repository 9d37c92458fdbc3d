/*
 * Reads device and app facts: the default locale language with English as fallback, a map of
 * version and build fields, and whether an active network is connected. The serial, MAC, Android
 * ID and SIM serial getters each return an empty string. Loading the class calls
 * AppContext.getContext(), and getDefaultLanguage logs through Logger.debug, so Logger.init must
 * run before it.
 */
package com.cybeno.greatwall.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.shared.base.app.core.AppContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 与设备相关的工具类<br/>
 */
public class DeviceUtil {
	private static final String LOG_TAG = "DeviceUtil";

	static {
		String storeWeb = "https://play.google.com/store/apps/details?id=" + AppContext.getContext().getPackageName();
	}

	/**
	 * 获取默认语言
	 *
	 * @return 本地语言，如果无法获取本地语言，则默认返回英文
	 */
	public static String getDefaultLanguage() {
		String language = getSystemLocaleLanguage();
		if (TextUtils.isEmpty(language)) {
			// An empty or null language falls back to "en"; a zh_CN default locale gives "zh"
			// instead.
			language = Locale.ENGLISH.getLanguage();
		}
		return language;
	}

	/**
	 * 获取版本信息
	 */
	public static Map<String, String> getAppVersionInfo(Context context) {
		// Every value is a String: versionCode and SDK_INT are joined to an empty string, so 23
		// becomes "23".
		Map<String, String> information = new HashMap<>();
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		information.put("versionName", packInfo.versionName);
		information.put("versionCode", "" + packInfo.versionCode);
		information.put("MODEL", "" + Build.MODEL);
		information.put("SDK_INT", "" + Build.VERSION.SDK_INT);
		information.put("PRODUCT", "" + Build.PRODUCT);
		return information;
	}

	public static final String getSerialNumber() {
		return "";
	}

	public static final String getMacAddress() {
		return "";
	}

	public static final String getAndroidId() {
		return "";
	}

	public static final String getSimSerial() {
		return "";
	}

	/***
	 * 获取当前系统的locale language
	 */
	private static String getSystemLocaleLanguage() {
		Locale locale = Locale.getDefault();
		Logger.debug(LOG_TAG, "sys locale = " + locale);
		if (locale != null) {
			return locale.getLanguage();
		}

		return null;
	}

	/**
	 * 判断网络是否可用
	 */
	public static final boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Returns false when there is no active network, and also when one exists but isn't
		// connected.
		return ni != null && ni.isConnected();
	}
}
