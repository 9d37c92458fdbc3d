/*
 * Snapshot of device and client details. Every field initializer runs at construction, so each
 * object re-reads the values. mnc holds the SIM serial, mmc the Android ID and carrierName the
 * device serial number, all read through DeviceUtil. nettype and imsi are not set here and stay 0
 * and null.
 */
package com.cybeno.greatwall.base.jniutil;

import android.os.Build;

import com.shared.base.app.core.AppContext;

import com.cybeno.greatwall.base.utils.DeviceIdUtil;
import com.cybeno.greatwall.base.utils.DeviceUtil;

public class SClientDevInfo
{
    public String devuuid = DeviceIdUtil.getOrCreateDeviceId(); /* 设备唯一串 */
    public String cliver = AppContext.getClientVersion(); /* 客户端版本号 */
    public String osver = Build.VERSION.RELEASE; /* 系统版本号 */
    public int devtype = 1; /* 设备类型 */
    public String mnc = DeviceUtil.getSimSerial();
    public String mmc = DeviceUtil.getAndroidId();
    public String carrierName = DeviceUtil.getSerialNumber(); /* 运营商 */
    public String language = DeviceUtil.getDefaultLanguage(); /* 语言 */
    public int nettype;
    public String imsi;
    public String machinemode = Build.MODEL;
    public String installdevkey = DeviceIdUtil.getOrCreateDeviceId();
    public String manufactory = Build.MANUFACTURER;

    /**
     * Not a singleton: each call builds a new object and re-reads every value.
     */
    public static SClientDevInfo getInstance()
    {
        return new SClientDevInfo();
    }
}
