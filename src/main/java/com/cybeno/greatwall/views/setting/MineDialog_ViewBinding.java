/*
 * Connects MineDialog's two text fields to their views by id and clears them on unbind. The
 * constructor looks both up in source and throws if either one is missing or of another type.
 * unbind works only once; a second call throws IllegalStateException because target is already
 * null.
 */
package com.cybeno.greatwall.views.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synb.topspeed.R;

public class MineDialog_ViewBinding<T extends MineDialog> implements Unbinder {
    protected T target;

    public MineDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.tvMineAccount = Utils.findRequiredViewAsType(source, R.id.tv_mine_account, "field 'tvMineAccount'", TextView.class);
        target.tvMineLogout = Utils.findRequiredViewAsType(source, R.id.tv_mine_logout, "field 'tvMineLogout'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvMineAccount = null;
        target.tvMineLogout = null;

        this.target = null;
    }
}
