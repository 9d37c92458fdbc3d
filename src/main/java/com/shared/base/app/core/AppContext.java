/*
 * Process-wide holder for one Context, filled by init and read by the helpers here and by
 * AppConfig; before init runs, getContext and get return null.
 */
package com.shared.base.app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cybeno.greatwall.base.utils.ChannelUtils;

/**
 * Holds the application context and answers app-wide facts derived from it.
 */
public class AppContext {
    private static volatile Context context;

    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getClientVersion() {
        return getVersionName();
    }

    public static String getAppId() {
        return ChannelUtils.getUmengChannel(context);
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns; on any other thread it is
        // posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
