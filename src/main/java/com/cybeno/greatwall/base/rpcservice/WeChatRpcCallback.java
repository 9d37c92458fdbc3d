/*
 * Success hands over the parsed prepay model; failure carries no reason or code.
 */
package com.cybeno.greatwall.base.rpcservice;

import com.cybeno.greatwall.model.pay.wxpay.WxPrepayRspModel;

/**
 * Receives the WeChat prepay answer of a created order.
 */
public interface WeChatRpcCallback {
    void onPrepayResult(WxPrepayRspModel model);

    void onFail();
}
