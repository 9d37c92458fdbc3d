/*
 * Binds and clears the web view field of a GeneralWebViewFragment. The constructor finds the view
 * by id in the given root and stores it in the target. unbind nulls that field and drops the
 * target, so a second unbind throws.
 */
package com.cybeno.greatwall.views.webview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybeno.greatwall.base.ui.webview.GreatWallSpeedWebView;
import com.synb.topspeed.R;

public class GeneralWebViewFragment_ViewBinding<T extends GeneralWebViewFragment> implements Unbinder {
    protected T target;

    public GeneralWebViewFragment_ViewBinding(final T target, final View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type.
        target.greatWallSpeedWebview = Utils.findRequiredViewAsType(source, R.id.greatwall_webview, "field 'greatWallSpeedWebview'", GreatWallSpeedWebView.class);
    }

    @Override public void unbind() {
        final T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target.greatWallSpeedWebview = null;
        this.target = null;
    }
}
