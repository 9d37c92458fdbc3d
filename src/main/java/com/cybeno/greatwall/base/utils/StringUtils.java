/*
 * Two nulls compare equal, and null against a non-null string is unequal; the long overload is
 * plain ==.
 */
package com.cybeno.greatwall.base.utils;

/**
 * Null-safe comparisons.
 */
public class StringUtils {
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(long a, long b) {
        return a == b;
    }
}
