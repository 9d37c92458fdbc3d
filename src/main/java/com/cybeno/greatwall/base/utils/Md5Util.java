/*
 * Computes MD5 digests of strings in three forms: raw bytes, a 32-character lowercase hex string,
 * or one char per byte via ISO-8859-1.
 */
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
        // null and "" come back unchanged instead of being hashed.
        if (null == srcString || "".equals(srcString)) {
            return srcString;
        }

        byte[] digest = null;
        try {
            digest = md5Bytes(srcString);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed digest yields an empty string.
            return "";
        }

        if (binary) {
            return new String(digest, StandardCharsets.ISO_8859_1);
        }

        StringBuilder md5HexStringBuilder = new StringBuilder();
        for (byte b: digest) {
            // Each byte gives two hex digits, high nibble first: 0xA3 gives high 10 → 'a' and low
            // 3 → '3', so "a3".
            int highNibble = (b >>> 4) & 0x0F;
            md5HexStringBuilder.append((char) ((highNibble >= 10) ? ('a' + (highNibble - 10)) : ('0' + (highNibble))));
            int lowNibble = b & 0x0F;
            md5HexStringBuilder.append((char) (lowNibble >= 10 ? ('a' + (lowNibble - 10)) : ('0' + (lowNibble))));
        }
        return md5HexStringBuilder.toString();
    }

    public static byte[] md5Bytes(String srcString) throws Exception {
        if (null == srcString || "".equals(srcString)) {
            return new byte[0];
        }
        MessageDigest md = null;
        try {
            // Cloning gives this call its own instance, so concurrent callers don't share digest
            // state.
            md = (MessageDigest) MessageDigest.getInstance("MD5").clone();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("System doesn't support MD5 algorithm.");
        }

        synchronized (md) {
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently where the default differs.
            md.update(srcString.getBytes());
            return md.digest();
        }
    }
}
