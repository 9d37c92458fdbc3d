/*
 * Typed key-value settings reached through one lazily created shared instance. Every call looks up
 * the preferences file named after the package plus "_config" through AppContext, so
 * AppContext.init must have run first. Each write blocks on commit until the change is stored.
 */
package com.shared.base.app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in one private SharedPreferences file; writes are committed at once.
 */
public class AppConfig {
    private static AppConfig instance;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = AppContext.getContext();
        return context.getSharedPreferences(context.getPackageName() + "_config", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        // A null value deletes the key, so a later getString returns the caller's default rather
        // than null.
        if (value == null) {
            remove(key);
        } else {
            prefs().edit().putString(key, value).commit();
        }
    }

    /**
     * Reading a key stored under another type, such as one written by putLong, makes
     * SharedPreferences throw ClassCastException.
     */
    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
