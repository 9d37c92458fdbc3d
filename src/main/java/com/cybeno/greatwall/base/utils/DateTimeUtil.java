/*
 * Formats the current time as yyyy-MM-dd HH:mm:ss; calls lock the class because the shared
 * SimpleDateFormat isn't thread-safe.
 */
package com.cybeno.greatwall.base.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {
    private static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static synchronized String getCurrentTime() {
        return DATE_TIME_FORMAT.format(new Date());
    }
}
