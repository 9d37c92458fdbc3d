/*
 * Binding helper that assigns LoginSelectDialog's two RelativeLayout rows and its close ImageView
 * from a view tree by id, and nulls them in unbind so the dialog no longer holds the views.
 */
package com.cybeno.greatwall.base.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synb.topspeed.R;

public class LoginSelectDialog_ViewBinding<T extends LoginSelectDialog> implements Unbinder {
    protected T target;

    public LoginSelectDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws with the field name when the id is absent or the view has another
        // type.
        target.rlLoginWechat = Utils.findRequiredViewAsType(source, R.id.rl_login_wechat, "field 'rlLoginWechat'", RelativeLayout.class);
        target.rlLoginMobile = Utils.findRequiredViewAsType(source, R.id.rl_login_mobile, "field 'rlLoginMobile'", RelativeLayout.class);
        target.ivCloseLogin = Utils.findRequiredViewAsType(source, R.id.iv_close_login, "field 'ivCloseLogin'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, since target is cleared at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rlLoginWechat = null;
        target.rlLoginMobile = null;
        target.ivCloseLogin = null;

        this.target = null;
    }
}
