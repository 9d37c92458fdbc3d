/*
 * Receives WeChat payment results for requests sent by sendWeChatPayRequest. It shows a toast for
 * cancel, failure and success. On success it posts a WeChatPaySuccessEvent, which
 * GeneralWebViewFragment turns into a profile refresh and close. Launch and later Intents both go
 * to the WeChat API, and the activity always finishes after a response.
 */
package com.cybeno.greatwall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.core.common.event.WeChatPaySuccessEvent;

import com.cybeno.greatwall.base.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.wxApi = WXAPIFactory.createWXAPI(this, "");
        this.wxApi.handleIntent(this.getIntent(), this);
    }

    @Override protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest Intent before it is handled.
        this.setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    @Override public void onReq(final BaseReq baseReq) {

    }

    @Override public void onResp(final BaseResp baseResp) {
        String resultMsg = "";
        // errCode 0 is success, -2 is a user cancel and -1 is a failure. Any other code only
        // finishes, with no toast or event.
        switch (baseResp.errCode) {
            case -2:
                resultMsg = "取消支付";
                Log.d("WXPayEntryActivity", "用户取消支付后的界面");
                ToastUtils.show(this, resultMsg);
                break;
            case -1:
                resultMsg = "支付失败";
                Log.d("WXPayEntryActivity", "支付失败");
                ToastUtils.show(this, resultMsg);
                break;
            case 0:
                resultMsg = "支付成功";
                Log.d("WXPayEntryActivity", "成功");
                ToastUtils.show(this, resultMsg);
                // This is the only path that notifies the rest of the app. Cancel and failure show
                // a toast only.
                EventBus.getDefault().post(new WeChatPaySuccessEvent());
                break;
            default:
                break;
        }
        this.finish();
    }
}
