package com.cybeno.greatwall.views.login;

import android.app.Activity;

import com.cybeno.greatwall.base.rpcservice.RpcCallback;
import com.cybeno.greatwall.base.utils.ToastUtils;

/**
 * Only reports the send result as a toast. The resend countdown was already started and keeps
 * running whatever the outcome.
 */
class SendCodeCallback implements RpcCallback {
    final LoginMobileFragment fragment;
    // Taken while the screen is open: the answer may arrive after the fragment has been detached.
    final Activity activity;

    SendCodeCallback(LoginMobileFragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    @Override
    public void onSuccess() {
        activity.runOnUiThread(() -> {
            ToastUtils.show(activity, "发送验证码成功");
        });
    }

    @Override
    public void onFail() {
        activity.runOnUiThread(() -> {
            ToastUtils.show(activity, "发送验证码失败");
        });
    }
}
