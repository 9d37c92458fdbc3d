/*
 * Finishes an SMS-code login for LoginMobileFragment. Both outcomes are posted to the activity's
 * UI thread, where the fragment's loading dialog is dismissed and a toast is shown. Success also
 * stores kIsLogout as 1, posts LoginSuccessEvent and PaySuccessEvent on the default EventBus, and
 * closes the activity.
 */
package com.cybeno.greatwall.views.login;

import android.app.Activity;

import com.shared.base.app.core.AppConfig;
import app.core.common.event.LoginSuccessEvent;
import app.core.common.event.PaySuccessEvent;

import org.greenrobot.eventbus.EventBus;

import com.cybeno.greatwall.base.rpcservice.RpcCallback;
import com.cybeno.greatwall.base.utils.ToastUtils;

class LoginCallback implements RpcCallback {
    final LoginMobileFragment fragment;
    // Taken while the screen is open: the answer may arrive after the fragment has been detached.
    final Activity activity;

    LoginCallback(LoginMobileFragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    @Override
    public void onSuccess() {
        // The calling thread is not fixed by this class, so runOnUiThread makes sure the dialog,
        // toast and finish calls run on the main thread.
        activity.runOnUiThread(() -> {
            AppConfig.getInstance().putInt("kIsLogout", 1);
            fragment.dismissLoadingDialog();
            ToastUtils.show(activity, "登录成功");
            EventBus.getDefault().post(new LoginSuccessEvent());
            EventBus.getDefault().post(new PaySuccessEvent());
            activity.finish();
        });
    }

    @Override
    public void onFail() {
        activity.runOnUiThread(() -> {
            fragment.dismissLoadingDialog();
            ToastUtils.show(activity, "登录失败");
        });
    }
}
