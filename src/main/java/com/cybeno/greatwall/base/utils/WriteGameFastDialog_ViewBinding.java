/*
 * Binding helper that assigns WriteGameFastDialog's send row, close icon and EditText from a view
 * tree by id, and nulls those fields again in unbind.
 */
package com.cybeno.greatwall.base.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synb.topspeed.R;

public class WriteGameFastDialog_ViewBinding<T extends WriteGameFastDialog> implements Unbinder {
    protected T target;

    public WriteGameFastDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws with the field name when the id is absent or the view has a different
        // type, so the layout must hold all three views.
        target.rlWriteGameFastSend = Utils.findRequiredViewAsType(source, R.id.rl_write_game_fast_send, "field 'rlWriteGameFastSend'", RelativeLayout.class);
        target.ivWriteGameFastClose = Utils.findRequiredViewAsType(source, R.id.iv_write_game_fast_close, "field 'ivWriteGameFastClose'", ImageView.class);
        target.edtWriteGameFast = Utils.findRequiredViewAsType(source, R.id.edt_write_game_fast, "field 'edtWriteGameFast'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rlWriteGameFastSend = null;
        target.ivWriteGameFastClose = null;
        target.edtWriteGameFast = null;

        this.target = null;
    }
}
