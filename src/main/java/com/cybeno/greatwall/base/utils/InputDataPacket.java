package com.cybeno.greatwall.base.utils;

/**
 * Tunnel data read from the session: its length and bytes.
 */
public class InputDataPacket {
    public int length;
    public byte[] data;

    public int getLength() {
        return length;
    }

    public byte[] getData() {
        return data;
    }
}
