// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: only the calls CertChecker makes.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_CERT = -1;

    /** There is no licence key here to verify a certificate against, so every certificate is refused. */
    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    /** Without an accepted certificate nothing is delivered to the listener. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_CERT;
    }
}
