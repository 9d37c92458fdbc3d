/*
 * Collects identifiers, OS and network details and the time-zone offset into a DeviceInfo through
 * its Builder, with the device type fixed at 1. The IDs come from DeviceIdUtil. The serial, MAC,
 * Android ID and SIM serial come from DeviceUtil, which returns an empty string for each of the
 * four.
 */
package com.cybeno.greatwall.base.utils;

import android.os.Build;

import com.cybeno.greatwall.base.jniutil.GreatWallSpeedVPNUdpSession;
import com.shared.base.app.core.AppContext;
import com.shared.base.model.DeviceInfo;

import java.util.Calendar;
import java.util.TimeZone;

public class DeviceInfoHelper {
    public static DeviceInfo buildDeviceInfo() {
        String deviceId = DeviceIdUtil.getOrCreateDeviceId();
        String channelId = AppContext.getAppId();
        String osVersion = Build.VERSION.RELEASE;

        int netType = GreatWallSpeedVPNUdpSession.getNetTypeForUdp();
        String simSerial = DeviceUtil.getSimSerial();
        String androidId = DeviceUtil.getAndroidId();
        String sn = DeviceUtil.getSerialNumber();
        String language = DeviceUtil.getDefaultLanguage();
        String model = Build.MODEL;
        // This is the same cached value as deviceId, because the first call already stored it in
        // memory.
        String devKey = DeviceIdUtil.getOrCreateDeviceId();
        String macAddress = DeviceUtil.getMacAddress();
        String manufacturer = Build.MANUFACTURER;

        TimeZone tz = Calendar.getInstance().getTimeZone();
        // The zone's offset now, with DST only while it is in effect, in whole hours. Integer
        // division truncates toward zero, so UTC+5:30 gives 5.
        int offsetHours = tz.getOffset(System.currentTimeMillis()) / 3600000;
        // Adding 24 moves every real offset (-12 to +14 hours) into the range 12 to 38; UTC-5
        // gives 19 and UTC+8 gives 32.
        int timeZoneOffsetHours = offsetHours + 24;
        DeviceInfo.Builder builder = new DeviceInfo.Builder();
        builder.setDeviceId(deviceId);
        builder.setSerialNumber(sn);
        builder.setAppId(channelId);
        builder.setDeviceType(1);
        builder.setDevKey(deviceId);
        builder.setMacAddress(macAddress);
        builder.setLanguage(language);
        // Overwrites the value set above; both come from getOrCreateDeviceId, so they are equal.
        builder.setDevKey(devKey);
        builder.setModel(model);
        builder.setManufacturer(manufacturer);
        builder.setAndroidId(androidId);
        builder.setSimSerial(simSerial);
        builder.setNetType(netType);
        builder.setOsVersion(osVersion);
        builder.setTimeZoneOffset(timeZoneOffsetHours);
        return builder.build();
    }
}
