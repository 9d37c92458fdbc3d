/*
 * Binding helper that fills LoginOutDialog's four TextView fields from a view tree by id and
 * clears them in unbind; it writes package-private fields, so it must stay in the dialog's
 * package.
 */
package com.cybeno.greatwall.base.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synb.topspeed.R;

public class LoginOutDialog_ViewBinding<T extends LoginOutDialog> implements Unbinder {
    protected T target;

    public LoginOutDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws when the id is absent or the view is not a TextView, with the quoted
        // field name in the message.
        target.contentTxt = Utils.findRequiredViewAsType(source, R.id.logg_content, "field 'contentTxt'", TextView.class);
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.logg_title, "field 'titleTxt'", TextView.class);
        target.submitTxt = Utils.findRequiredViewAsType(source, R.id.logg_login_out, "field 'submitTxt'", TextView.class);
        target.cancelTxt = Utils.findRequiredViewAsType(source, R.id.logg_cancel, "field 'cancelTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.contentTxt = null;
        target.titleTxt = null;
        target.submitTxt = null;
        target.cancelTxt = null;

        this.target = null;
    }
}
