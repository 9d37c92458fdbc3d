package com.cybeno.greatwall.views.login;

import com.cybeno.greatwall.base.rpcservice.RpcCallback;
import com.cybeno.greatwall.base.utils.ToastUtils;

/**
 * Only reports the send result as a toast. The resend countdown was already started and keeps
 * running whatever the outcome.
 */
class SendCodeCallback implements RpcCallback {
    final LoginMobileFragment fragment;

    SendCodeCallback(LoginMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.getActivity().runOnUiThread(() -> {
            ToastUtils.show(fragment.getContext(), "发送验证码成功");
        });
    }

    @Override
    public void onFail() {
        fragment.getActivity().runOnUiThread(() -> {
            ToastUtils.show(fragment.getContext(), "发送验证码失败");
        });
    }
}
