/*
 * The licence text must be in CertStore before requestOaid; readCert can read that text from an
 * asset. requestOaid passes the licence to MdidSdkHelper.InitCert and, if it is accepted, starts
 * the SDK with this object as the listener. The SDK answers through onSupport. That method
 * forwards the OAID only when a supplier exists and reports support, so an unsupported device
 * never reaches the callback.
 */
package com.cybeno.greatwall.base.utils.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Asks the OAID SDK for the device id under the licence in CertStore and hands it to the callback.
 */
public class CertChecker implements IIdentifierListener {

    public interface CertCallback {
        void onCertResult(String oaid);
    }

    private final CertCallback callback;

    public CertChecker(CertCallback callback) {
        this.callback = callback;
    }

    public static String readCert(Context context, String assetName) throws IOException {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The bytes are collected first and decoded once, so a multibyte UTF-8 character split
            // across two 4096-byte reads stays intact.
            return out.toString("UTF-8");
        }
    }

    /** Throws IllegalStateException when the SDK refuses the licence; no id is delivered then. */
    public void requestOaid(Context context) {
        if (!MdidSdkHelper.InitCert(context, CertStore.get())) {
            throw new IllegalStateException("OAID licence refused");
        }
        MdidSdkHelper.InitSdk(context, false, this);
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        // A null or unsupporting supplier ends the request silently, with no failure call.
        if (supplier != null && supplier.isSupported()) {
            callback.onCertResult(supplier.getOAID());
        }
    }
}
