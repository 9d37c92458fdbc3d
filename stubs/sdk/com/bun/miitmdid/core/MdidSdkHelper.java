// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: only the calls CertChecker makes.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    public static final int INIT_ERROR_CERT = -1;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = -2;

    private static volatile boolean certAccepted;

    /** There is no licence key here to verify a certificate against, so every certificate is refused. */
    public static boolean InitCert(Context context, String cert) {
        certAccepted = false;
        return certAccepted;
    }

    /** Without an accepted certificate nothing is delivered; this host has no identifier provider. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (!certAccepted) {
            return INIT_ERROR_CERT;
        }
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOAID() {
                return null;
            }
        });
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
