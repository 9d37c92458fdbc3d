/*
 * Receives WeChat callbacks for the login-authorization request and turns them into a WxLoginEvent
 * on the EventBus. The launching Intent, and any later one delivered through onNewIntent, is
 * handed to the WeChat API, which calls back onResp. For an auth response, onResp posts the
 * authorization code on success or null otherwise, shows a toast for each failure kind, and
 * finishes.
 */
package com.cybeno.greatwall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.core.common.event.WxLoginEvent;

import com.cybeno.greatwall.base.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.wxApi = WXAPIFactory.createWXAPI(this, "");
        this.wxApi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest Intent before that Intent is handled.
        this.setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(final BaseReq baseReq) {
    }

    @Override
    public void onResp(final BaseResp baseResp) {
        String resultMsg = "";
        final int errCode = baseResp.errCode;
        final int type = baseResp.getType();
        Log.d("WXEntryActivity", type + " callback");
        // Responses of any other type are ignored and leave the activity open.
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    resultMsg = "授权失败";
                    ToastUtils.show(this, resultMsg);
                    // Subscribers get null as the code on every non-success path, which is how
                    // they tell failure from success.
                    EventBus.getDefault().post(new WxLoginEvent(null));
                    this.finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    resultMsg = "取消登录";
                    ToastUtils.show(this, resultMsg);
                    EventBus.getDefault().post(new WxLoginEvent(null));
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // Only an ERR_OK response is cast to SendAuth.Resp to read the code, and it
                    // shows no toast.
                    final String code = ((SendAuth.Resp)baseResp).code;
                    EventBus.getDefault().post(new WxLoginEvent(code));
                    break;
                default:
                    resultMsg = "微信授权失败";
                    ToastUtils.show(this, resultMsg);
                    EventBus.getDefault().post(new WxLoginEvent(null));
                    break;
            }
            // Every auth response closes this activity, whichever case ran.
            this.finish();
        }
    }
}
