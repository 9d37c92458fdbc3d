/*
 * Shows a web page under a title bar and exposes a JavaScript bridge named android through which
 * the page can start Alipay or WeChat payments. The bridge asks the biz service to sign or create
 * an order for the logged-in uid. Alipay then runs on a worker thread and reports back to
 * handleMessage as message 12000. WeChat is launched through its SDK, and its success arrives
 * later as a WeChatPaySuccessEvent on the EventBus. Both success paths end in onPaySuccess, which
 * refreshes the profile and closes the activity. title and url are read from the arguments in
 * onPrepareView and used when loading and titling.
 */
package com.cybeno.greatwall.views.webview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import app.ui.base.TitleBarFragment;
import app.core.common.event.PaySuccessEvent;
import app.core.common.event.WeChatPaySuccessEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alipay.sdk.app.PayTask;
import com.cybeno.greatwall.application.GreatWallSpeedApplication;
import com.cybeno.greatwall.base.rpcservice.AlipayOrderCallBack;
import com.cybeno.greatwall.base.rpcservice.RpcCallback;
import com.cybeno.greatwall.base.rpcservice.WeChatRpcCallback;
import com.cybeno.greatwall.base.ui.webview.GreatWallSpeedWebView;
import com.cybeno.greatwall.base.utils.DialogUtils;
import com.cybeno.greatwall.base.utils.ToastUtils;
import com.cybeno.greatwall.model.pay.wxpay.WxPrepayRspModel;
import com.cybeno.greatwall.service.GreatWallSpeedBizService;
import com.cybeno.greatwall.service.alipay.AlipayPayResult;
import com.cybeno.greatwall.shared.LoginedUserHolder;
import com.synb.topspeed.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("JavascriptInterface") public class GeneralWebViewFragment extends TitleBarFragment {
    /**
     * These argument keys are shared with GeneralWebViewActivity's launch Intent and with the
     * Bundle built in newInstance.
     */
    static final String GeneralWebViewTitle = "web_view_title";
    static final String GeneralWebViewURL = "web_view_url";
    @BindView(R.id.greatwall_webview) GreatWallSpeedWebView greatWallSpeedWebview;
    private String title;
    private String url;
    /**
     * The bridge methods replace this field on each payment request. The dismiss lambdas read the
     * field when they run, so they close whichever dialog was created last.
     */
    private Dialog loadingDialog;
    private Unbinder unbinder;

    /**
     * Title and URL travel in the fragment arguments so they survive recreation, and onPrepareView
     * reads them back. Either may be null if the caller passed null.
     */
    public static GeneralWebViewFragment newInstance(final String argTitle, final String argURL) {
        final GeneralWebViewFragment fragment = new GeneralWebViewFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(GeneralWebViewTitle, argTitle);
        bundle.putSerializable(GeneralWebViewURL, argURL);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw result
     * string goes back through the fragment's handler as message 12000, where handleMessage parses
     * it.
     */
    private void payByAlipay(final String argAlipayOrderString) {
        final Runnable payRunnable = () -> {
            final PayTask alipay = new PayTask(this.getActivity());
            final String result = alipay.pay(argAlipayOrderString, true);
            final Message msg = new Message();
            msg.what = 12000;
            msg.obj = result;
            this.getHandler().sendMessage(msg);
        };
        new Thread(payRunnable).start();
    }

    @Override protected void onContentReady(final View rootView) {
        super.onContentReady(rootView);
        this.unbinder = ButterKnife.bind(this, rootView);
        // Registered here and unregistered in onDestroyView, so WeChat success events reach the
        // fragment only while its view exists.
        EventBus.getDefault().register(this);
        this.loadingDialog = DialogUtils.create(this.getContext(), this.getResources().getString(R.string.speed_loading_txt));
        DialogUtils.show(this.loadingDialog);
        final WebSettings webSettings = this.greatWallSpeedWebview.getSettings();
        // JavaScript must be enabled for the page to reach the bridge, which page script sees as
        // window.android.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.greatWallSpeedWebview.addJavascriptInterface(new PayJsBridge(this.getActivity()), "android");
        this.greatWallSpeedWebview.loadUrl(this.url);
        // The loading dialog closes after a fixed 500 ms, not when the page finishes loading.
        new Handler().postDelayed(() -> DialogUtils.dismiss(this.loadingDialog), 500L);
        GreatWallSpeedBizService.getInstance().logPage("kGeneralWebViewEnter" + this.title);
    }

    /**
     * Copies the server's prepay fields into a PayReq and hands it to the shared WeChat API. The
     * outcome comes back through WXPayEntryActivity, which posts WeChatPaySuccessEvent on success.
     */
    public void sendWeChatPayRequest(final WxPrepayRspModel argWechatOrder) {
        final PayReq req = new PayReq();
        req.appId = argWechatOrder.getAppid();
        req.prepayId = argWechatOrder.getPrepayid();
        req.partnerId = argWechatOrder.getPartnerid();
        req.nonceStr = argWechatOrder.getNoncestr();
        req.timeStamp = argWechatOrder.getTimestamp();
        req.packageValue = argWechatOrder.getPackage_();
        req.sign = argWechatOrder.getSign();
        GreatWallSpeedApplication.getWxApi().sendReq(req);
    }

    // 12000 carries the Alipay result posted by payByAlipay
    @Override protected boolean handleMessage(final Message msg) {
        if (msg == null)
            return super.handleMessage(msg);
        if (msg.what == 12000) {
            final AlipayPayResult result = new AlipayPayResult((String)msg.obj);
            result.parse();
            final String resultStatus = result.getResultStatus();
            // Status 9000 counts as paid and closes the screen. 8000 only reports that the result
            // is still being confirmed. Any other value, null included, is shown as a failure.
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtils.show(this.getContext(), "支付成功");
                this.onPaySuccess();
            } else if (TextUtils.equals(resultStatus, "8000"))
                ToastUtils.show(this.getContext(), "支付结果确认中");
            else
                ToastUtils.show(this.getContext(), "支付失败");
        }
        // Messages of every kind still reach the superclass handler after any Alipay handling.
        return super.handleMessage(msg);
    }

    @Override protected int getContentLayoutId() {
        return R.layout.fragment_webview;
    }

    /**
     * Besides reporting that a title bar is wanted, this sets its title and adds a back button
     * that logs the close and finishes the whole activity, not just the fragment.
     */
    @Override public boolean hasTitleBar() {
        this.setTitle(this.title);
        this.showBackButton(R.mipmap.back, v -> {
            GreatWallSpeedBizService.getInstance().logPage("kGeneralWebViewClose" + this.title);
            this.getActivity().finish();
        });
        return true;
    }

    @Override protected void onPrepareView() {
        super.onPrepareView();
        final Bundle args = this.getArguments();
        this.title = (String)args.get(GeneralWebViewTitle);
        this.url = (String)args.get(GeneralWebViewURL);
    }

    /**
     * This is the shared end of both payment paths. finish is called as soon as fetchSelfProfile
     * returns, whatever the outcome of the fetch.
     */
    public void onPaySuccess() {
        this.refreshProfileAfterPay();
        this.getActivity().finish();
    }

    /**
     * PaySuccessEvent is posted only when the profile fetch succeeds. The empty onFail means a
     * failed fetch broadcasts nothing.
     */
    public void refreshProfileAfterPay() {
        GreatWallSpeedBizService.getInstance().fetchSelfProfile(new RpcCallback() {
            @Override public void onFail() {

            }

            @Override public void onSuccess() {
                EventBus.getDefault().post(new PaySuccessEvent());
            }
        });
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onContentReady.
        EventBus.getDefault().unregister(this);
        if (this.unbinder != null)
            this.unbinder.unbind();
    }

    @Override public void onResume() {
        super.onResume();
    }

    /**
     * Delivered on the main thread, because onPaySuccess finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWeChatPaySuccessEvent(final WeChatPaySuccessEvent event) {
        this.onPaySuccess();
    }

    class PayJsBridge {
        public PayJsBridge(final Context ctx) {

        }

        @JavascriptInterface public void alipayJS(final String order) {
            GreatWallSpeedBizService.getInstance().logPage("alipayJS");
            GeneralWebViewFragment.this.loadingDialog = DialogUtils.create(GeneralWebViewFragment.this.getContext(), GeneralWebViewFragment.this.getResources().getString(R.string.speed_loading_txt));
            DialogUtils.show(GeneralWebViewFragment.this.loadingDialog);
            final long uid = LoginedUserHolder.getInstance().getLoginedUser().getUid();
            // A uid of 0 skips the order request and only dismisses the dialog.
            if (uid != 0L)
                GreatWallSpeedBizService.getInstance().signAlipayOrder(String.valueOf(uid), order, new AlipayOrderCallBack() {
                    @Override public void onFail() {
                        // Callbacks dismiss through runOnUiThread because they are not guaranteed
                        // to arrive on the main thread.
                        GeneralWebViewFragment.this.getActivity().runOnUiThread(() -> DialogUtils.dismiss(GeneralWebViewFragment.this.loadingDialog));
                    }

                    @Override public void onOrderInfo(final String argSignedAlipayOrderString) {
                        // payByAlipay returns once its thread starts, so the dialog closes right
                        // away, not when the payment finishes.
                        GeneralWebViewFragment.this.payByAlipay(argSignedAlipayOrderString);
                        GeneralWebViewFragment.this.getActivity().runOnUiThread(() -> DialogUtils.dismiss(GeneralWebViewFragment.this.loadingDialog));
                    }
                });
            else
                DialogUtils.dismiss(GeneralWebViewFragment.this.loadingDialog);
        }

        /**
         * Follows the same flow as alipayJS, except that the server returns WeChat prepay fields,
         * which sendWeChatPayRequest turns into a PayReq.
         */
        @JavascriptInterface public void wechatJS(final String order) {
            GreatWallSpeedBizService.getInstance().logPage("wechatJS");
            GeneralWebViewFragment.this.loadingDialog = DialogUtils.create(GeneralWebViewFragment.this.getContext(), GeneralWebViewFragment.this.getResources().getString(R.string.speed_loading_txt));
            DialogUtils.show(GeneralWebViewFragment.this.loadingDialog);
            final long uid = LoginedUserHolder.getInstance().getLoginedUser().getUid();
            if (uid != 0L)
                GreatWallSpeedBizService.getInstance().createWeChatOrder(String.valueOf(uid), order, new WeChatRpcCallback() {
                    @Override public void onFail() {
                        GeneralWebViewFragment.this.getActivity().runOnUiThread(() -> DialogUtils.dismiss(GeneralWebViewFragment.this.loadingDialog));
                    }

                    @Override public void onPrepayResult(final WxPrepayRspModel argWechatOrder) {
                        GeneralWebViewFragment.this.sendWeChatPayRequest(argWechatOrder);
                        GeneralWebViewFragment.this.getActivity().runOnUiThread(() -> DialogUtils.dismiss(GeneralWebViewFragment.this.loadingDialog));
                    }
                });
            else
                DialogUtils.dismiss(GeneralWebViewFragment.this.loadingDialog);
        }
    }
}
