/*
 * Plain holder set through its public fields. getCode narrows the long code to an int, keeping
 * only its low 32 bits.
 */
package com.cybeno.greatwall.base.utils;

/**
 * An RPC answer read from the session: result code, request id and response bytes.
 */
public class RpcResponsePacket {
    public long code;
    public long requestId;
    public byte[] data;

    public int getCode() {
        return (int) code;
    }

    public long getRequestId() {
        return requestId;
    }

    public byte[] getData() {
        return data;
    }
}
