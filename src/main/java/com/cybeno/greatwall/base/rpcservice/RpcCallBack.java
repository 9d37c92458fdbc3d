/*
 * Lowest-level callback; RpcClient.request passes it inside the RpcTask it sends.
 */
package com.cybeno.greatwall.base.rpcservice;

/**
 * Raw answer of one RPC: the response bytes, or the error code and message.
 */
public interface RpcCallBack {
    void onSuccess(byte[] result);

    void onFail(int code, String msg);
}
