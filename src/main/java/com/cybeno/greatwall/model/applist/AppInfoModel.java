/*
 * Plain mutable bean. Fields start null and are filled through the setters without any checks.
 */
package com.cybeno.greatwall.model.applist;

import android.graphics.drawable.Drawable;

/**
 * An installed game shown in the app list: its icon, label and package.
 */
public class AppInfoModel {

	private Drawable appLogo;
	private String appName;
	private String packageName;

	public Drawable getAppLogo() {
		return appLogo;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setAppLogo(Drawable appLogo) {
		this.appLogo = appLogo;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
