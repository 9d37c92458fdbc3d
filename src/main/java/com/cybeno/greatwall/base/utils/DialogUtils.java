/*
 * Builds a ProgressDialog that an outside touch does not close. show and dismiss act only when
 * they change the dialog's state, so repeated calls or a null dialog do nothing.
 */
package com.cybeno.greatwall.base.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Creates, shows and dismisses the loading dialog.
 */
public class DialogUtils {
    public static Dialog create(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void show(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
