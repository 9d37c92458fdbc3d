/*
 * Both heights come from resources. The status bar height comes from the system dimen, or 0 when
 * it is absent. The action bar height comes from the app theme's actionBarSize, or else 56dp
 * converted to pixels.
 */
package com.cybeno.greatwall.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.shared.base.app.core.AppContext;

/**
 * Heights of the status bar and the action bar, in pixels.
 */
public class StatusBarUtils {
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // The resource is looked up by name, so a system without it gives id 0 and a height of 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight() {
        Context context = AppContext.getContext();
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        // Example: at density 3.0 the fallback is 56 * 3 = 168 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, context.getResources().getDisplayMetrics());
    }
}
