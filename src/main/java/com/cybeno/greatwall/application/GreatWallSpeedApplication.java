/*
 * Application subclass that keeps one process-wide WeChat API handle behind static accessors and
 * loads the msaoaidsec native library after base startup.
 */
package com.cybeno.greatwall.application;

import vpn.sdk.core.app.base.BaseApplication;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class GreatWallSpeedApplication extends BaseApplication
{
	private static IWXAPI wxApi;
	
	public static IWXAPI getWxApi()
	{
		return wxApi;
	}
	
	public static void setWxApi(IWXAPI api)
	{
		wxApi = api;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		System.loadLibrary("msaoaidsec");
	}
	

}
