/*
 * The field is volatile, so a licence set by init on one thread is visible to readers on others;
 * it stays null until init runs.
 */
package com.cybeno.greatwall.base.utils.oaid;

/**
 * Holds the OAID SDK licence certificate text.
 */
public class CertStore {
    private static volatile String cert;

    public static void init(String certText) {
        cert = certText;
    }

    public static String get() {
        return cert;
    }
}
