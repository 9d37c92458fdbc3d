/*
 * A WebView subclass that adds no behavior of its own; each constructor hands its arguments to the
 * matching WebView constructor, so the view can be built in code or inflated from XML.
 */
package com.cybeno.greatwall.base.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class GreatWallSpeedWebView extends WebView {

    public GreatWallSpeedWebView(Context context) {
        super(context);
    }

    public GreatWallSpeedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GreatWallSpeedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument WebView constructor exists only from API level 21.
     */
    public GreatWallSpeedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
