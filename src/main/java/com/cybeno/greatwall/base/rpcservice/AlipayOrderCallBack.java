/*
 * Success gets the order string; failure carries no reason.
 */
package com.cybeno.greatwall.base.rpcservice;

/**
 * Receives the signed Alipay order string.
 */
public interface AlipayOrderCallBack {
    void onOrderInfo(String orderInfo);

    void onFail();
}
