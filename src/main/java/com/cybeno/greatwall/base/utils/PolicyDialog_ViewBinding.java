/*
 * Binding helper that assigns PolicyDialog's four TextView fields from a view tree by id and
 * clears them in unbind.
 */
package com.cybeno.greatwall.base.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.auth.R;

public class PolicyDialog_ViewBinding<T extends PolicyDialog> implements Unbinder {
    protected T target;

    public PolicyDialog_ViewBinding(T target, View source) {
        this.target = target;

        // The content and title ids come from the imported R class and the submit and cancel ids
        // from the fully qualified one, so each id must match the layout under the class that
        // supplies it; a missing or mistyped view throws with the quoted field name.
        target.contentTxt = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentTxt'", TextView.class);
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTxt'", TextView.class);
        target.submitTxt = Utils.findRequiredViewAsType(source, com.synb.topspeed.R.id.submit, "field 'submitTxt'", TextView.class);
        target.cancelTxt = Utils.findRequiredViewAsType(source, com.synb.topspeed.R.id.cancel, "field 'cancelTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.contentTxt = null;
        target.titleTxt = null;
        target.submitTxt = null;
        target.cancelTxt = null;

        this.target = null;
    }
}
