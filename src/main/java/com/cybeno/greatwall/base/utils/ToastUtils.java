/*
 * Callable from any thread, because the toast is built and shown inside the runnable passed to the
 * main thread.
 */
package com.cybeno.greatwall.base.utils;

import android.content.Context;
import android.widget.Toast;

import com.shared.base.app.core.AppContext;

/**
 * Shows short toasts, always on the main thread.
 */
public class ToastUtils {
    public static void show(final Context context, final String msg) {
        AppContext.runOnMainThread(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }
}
