/*
 * Handles the cancel and confirm buttons of a logout confirmation dialog opened from a MineDialog.
 * Cancel only closes the dialog. Confirm writes 0 under kIsLogout, clears the held user and the
 * AllowedPackageName setting, asks the MineDialog to refresh its user view, broadcasts a
 * PaySuccessEvent and then closes the dialog.
 */
package com.cybeno.greatwall.views.setting;

import android.app.Dialog;

import com.shared.base.app.core.AppConfig;
import app.core.common.event.PaySuccessEvent;

import com.cybeno.greatwall.base.utils.LoginOutDialog;
import com.cybeno.greatwall.shared.LoginedUserHolder;

import org.greenrobot.eventbus.EventBus;

class MineLogoutDialogClickListener implements LoginOutDialog.LoginOutListener {
    final MineDialog mineDialog;
    MineLogoutDialogClickListener(final MineDialog mineDialog) {
        this.mineDialog = mineDialog;
    }

    @Override public void onCancel(final Dialog dialog) {
        dialog.dismiss();
    }

    @Override public void onConfirm(final Dialog dialog) {
        AppConfig.getInstance().putInt("kIsLogout", 0);
        LoginedUserHolder.getInstance().setLoginedUser(null);
        AppConfig.getInstance().putString("AllowedPackageName", null);
        this.mineDialog.refreshUserState();
        // Posted only after the user and settings are cleared, so any subscriber that reacts
        // already sees no logged-in user.
        EventBus.getDefault().post(new PaySuccessEvent());
        dialog.dismiss();
    }
}
