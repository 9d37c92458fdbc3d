/*
 * Reads the distribution channel name that the app manifest stores under the UMENG_CHANNEL
 * meta-data key; the CHANNEL_ constants are plain channel names to compare the result with.
 */
package com.cybeno.greatwall.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtils {
	public static String CHANNEL_XIAOMI = "xiaomi";
	public static String CHANNEL_VIVO = "vivo";
	public static String CHANNEL_YINGYONGBAO = "yingyongbao";
	public static String CHANNEL_HUAWEI = "huawei";
	public static String CHANNEL_OPPO = "oppo";
	public static String CHANNEL_WEB = "web";

	public static String getUmengChannel(Context context) {

		// Returns null when the context is null, when there is no PackageManager, or when the
		// package lookup fails; the lookup failure is only printed.
		if (context == null) {

			return null;
		}

		String channel = null;

		PackageManager pm = context.getPackageManager();

		if (pm != null) {

			ApplicationInfo ai = null;
			try {
				ai = pm.getApplicationInfo(context.getPackageName(),

					PackageManager.GET_META_DATA);

			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();

			}

			if (ai != null) {

				Object object = ai.metaData.get("UMENG_CHANNEL");

				// String.valueOf turns a missing entry into the text "null" rather than a null
				// reference, and turns a numeric entry into its digits.
				channel = String.valueOf(object);

			}

		}

		return channel;

	}
}
