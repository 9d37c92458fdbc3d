/*
 * Reads big-endian values from a byte array at a cursor that each read advances. setBuffer must
 * come first; it also resets the cursor to 0, so one reader can be reused for each packet. Byte
 * arrays and strings are prefixed by a 4-byte int length, and a length of 0 reads as null. Any
 * read that would run past the end throws PacketException.
 */
package com.cybeno.greatwall.base.utils;

/**
 * 解包程序<br/>
 * 塞入byte流，读取java基本类型数据<br/>
 *
 */
public class PacketReader {
    public static short toUnsigned(byte signed) {
        // Widens without the sign: -1 becomes 255, while 0x7F stays 127.
        short unsigned = signed;

        if (signed < 0) {
            unsigned += 256;
        }

        return unsigned;
    }

    /*默认为utf-8*/
    public static String CHARSET = "utf-8";

    private byte[] buffer;

    private int position = 0;

    public byte readByte() throws PacketException {
        if (this.buffer.length < position + 1) {
            throw new PacketException(PacketException.PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }

        byte value = this.buffer[position];
        ++position;
        return value;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
        this.position = 0;
    }

    public byte[] readBytes() throws PacketException {
        final int length = readInt();
        if (length == 0) {
            return null;
        }

        // When this throws, the cursor has already moved past the 4-byte length.
        if (length < 0 || this.buffer.length < position + length) {
            throw new PacketException(PacketException.PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }

        byte[] value = new byte[length];
        System.arraycopy(this.buffer, position, value, 0, length);
        position += length;
        return value;
    }

    public int readInt() throws PacketException {
        if (this.buffer.length < position + 4) {
            throw new PacketException(PacketException.PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }

        // Operands are evaluated left to right, so the bytes are taken in order; only the first
        // keeps its sign, so FF FF FF FE gives -2.
        return this.buffer[position++] << 24 | toUnsigned(this.buffer[position++]) << 16 | toUnsigned(this.buffer[position++]) << 8 | toUnsigned(this.buffer[position++]);
    }

    public long readLong() throws PacketException {
        // Big-endian, like readInt: the high int first, then the low int taken unsigned.
        long high = readInt();
        return high << 32 | (readInt() & 0xFFFFFFFFL);
    }

    public short readShort() throws PacketException {
        if (this.buffer.length < position + 2) {
            throw new PacketException(PacketException.PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }

        // Works like readInt on two bytes: 80 01 gives -32767 after the cast.
        return (short) (this.buffer[position++] << 8 | toUnsigned(this.buffer[position++]));
    }

    public String readString() throws PacketException {
        int length = readInt();
        if (length == 0) {
            return null;
        }

        if (length < 0 || this.buffer.length < position + length) {
            throw new PacketException(PacketException.PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }

        String value = null;
        try {
            // CHARSET is a static shared by every reader; if decoding fails, the value stays null,
            // yet the cursor still skips the bytes.
            value = new String(buffer, position, length, CHARSET);
        } catch (Exception ignored) {
        }

        position += length;
        return value;
    }

}
