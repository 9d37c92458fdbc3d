package com.cybeno.greatwall.views.login;

import com.shared.base.app.core.AppConfig;
import app.core.common.event.LoginSuccessEvent;
import app.core.common.event.PaySuccessEvent;

import org.greenrobot.eventbus.EventBus;

import com.cybeno.greatwall.base.rpcservice.RpcCallback;
import com.cybeno.greatwall.base.utils.ToastUtils;

/**
 * Both branches switch to the UI thread before touching the dialog, toasts or activity.
 */
class LoginCallback implements RpcCallback {
    final LoginMobileFragment fragment;

    LoginCallback(LoginMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // On success it sets the logged-in flag, closes the dialog, posts both events, and then
        // finishes the activity.
        fragment.getActivity().runOnUiThread(() -> {
            AppConfig.getInstance().putInt("kIsLogout", 1);
            fragment.getTitleTag();
            ToastUtils.show(fragment.getContext(), "登录成功");
            EventBus.getDefault().post(new LoginSuccessEvent());
            EventBus.getDefault().post(new PaySuccessEvent());
            fragment.getActivity().finish();
        });
    }

    @Override
    public void onFail() {
        // On failure the screen stays open, so the user can retry with the same inputs.
        fragment.getActivity().runOnUiThread(() -> {
            fragment.getTitleTag();
            ToastUtils.show(fragment.getContext(), "登录失败");
        });
    }
}
