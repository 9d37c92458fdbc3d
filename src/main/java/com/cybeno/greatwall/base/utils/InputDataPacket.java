/*
 * Plain holder: the public fields are set directly, and the getters return them unchanged.
 */
package com.cybeno.greatwall.base.utils;

/**
 * Tunnel data read from the session: its channel and bytes.
 */
public class InputDataPacket {
    public int channel;
    public byte[] data;

    public int getChannel() {
        return channel;
    }

    public byte[] getData() {
        return data;
    }
}
