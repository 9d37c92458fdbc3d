/*
 * Checked exception that PacketReader throws when a read runs past its buffer.
 */
package com.cybeno.greatwall.base.utils;

/**
 * 解包异常
 */
public class PacketException extends Exception {
    /*包长度错误*/
    public static final int PACK_LENGTH_ERROR = 3;

    public PacketException(int errno, String msg) {
        super(msg);
    }

}
