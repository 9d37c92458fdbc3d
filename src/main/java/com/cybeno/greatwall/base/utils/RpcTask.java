/*
 * Holds one pending call: its key, payload and callback, plus a timeout in milliseconds counted on
 * SystemClock.elapsedRealtime from construction or from the last setSendTime.
 */
package com.cybeno.greatwall.base.utils;

import android.os.SystemClock;

import com.cybeno.greatwall.base.rpcservice.RpcCallBack;

/**
 * 异步调用任务<br>
 * 记录key和超时<br>
 */
public class RpcTask {
    private String key;
    private byte[] payload;
    /**
     * Stored only for callers; neither getRemainTimeout nor isValid reads it.
     */
    private long deadline;
    private long startTime;
    private RpcCallBack callback;
    private int timeout;

    public RpcTask(String key, byte[] payload, int timeout, RpcCallBack callback) {
        this.key = key;
        this.payload = payload;
        this.timeout = timeout;
        this.callback = callback;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public RpcCallBack getCallBack() {
        return callback;
    }
    
    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getRemainTimeout() {
        // Goes negative after expiry: a timeout of 5000 with 1200 ms elapsed gives 3800, and with
        // 6000 ms elapsed gives -1000.
        return timeout - (int) (SystemClock.elapsedRealtime() - startTime);
    }

    public String getMethod() {
        return key;
    }

    public byte[] getParam() {
        return payload;
    }

    public long getDeadline() {
        return deadline;
    }
    
    public long getSendTime() {
        return startTime;
    }

    /**
     * Restarts the countdown that getRemainTimeout and isValid measure.
     */
    public void setSendTime(long sendTime) {
        this.startTime = sendTime;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Uses the same clock as getRemainTimeout() and is true exactly while that value is positive.
     */
    public boolean isValid() {
        return (SystemClock.elapsedRealtime() - startTime) < timeout;
    }
}
