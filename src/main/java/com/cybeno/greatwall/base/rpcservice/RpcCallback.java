/*
 * Differs from RpcCallBack only by letter case; this one carries no data.
 */
package com.cybeno.greatwall.base.rpcservice;

/**
 * Outcome of a business call that carries no data back.
 */
public interface RpcCallback {
    void onSuccess();

    void onFail();
}
