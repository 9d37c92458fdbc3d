/*
 * Pins PacketReader's big-endian decoding. Shorts and ints are read as signed big-endian values. A
 * long is two 4-byte halves where only the high half keeps its sign. Byte arrays and strings carry
 * a 4-byte length prefix, where zero yields null, and any read beyond the buffer throws
 * PacketException.
 */
package com.cybeno.greatwall.base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PacketReaderTest {

    /**
     * Each int is narrowed to a byte, so 0xFF here becomes -1 in the buffer.
     */
    private static PacketReader reader(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        PacketReader reader = new PacketReader();
        reader.setBuffer(data);
        return reader;
    }

    @Test
    public void readsBigEndianNumbersWithOnlyTheTopByteSigned() throws Exception {
        PacketReader reader = reader(0xFF, 0xFE, 0, 0, 1, 2, 0, 0, 0, 1, 0x80, 0, 0, 0, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFE);
        assertEquals(-2, reader.readShort());
        assertEquals(258, reader.readInt());
        // High half 0x00000001 and low half 0x80000000: the low half is added unsigned, giving
        // 2^32 + 2^31, not 2^32 - 2^31.
        assertEquals((1L << 32) + 0x80000000L, reader.readLong());
        // Seven 0xFF bytes then 0xFE: the signed high half is -1 and the low half 0xFFFFFFFE,
        // which together give -2.
        assertEquals(-2L, reader.readLong());
    }

    @Test
    public void readsLengthPrefixedBytesAndStringsWithZeroLengthAsNull() throws Exception {
        // Layout: length 2 then h,i; length 0; length 3 then 1,2,3; length 0.
        PacketReader reader = reader(0, 0, 0, 2, 'h', 'i', 0, 0, 0, 0, 0, 0, 0, 3, 1, 2, 3, 0, 0, 0, 0);
        assertEquals("hi", reader.readString());
        assertNull(reader.readString());
        assertArrayEquals(new byte[] {1, 2, 3}, reader.readBytes());
        assertNull(reader.readBytes());
    }

    @Test
    public void aReadPastTheEndThrows() throws Exception {
        // The prefix asks for 5 bytes but only 1 follows.
        PacketReader reader = reader(0, 0, 0, 5, 'a');
        try {
            reader.readBytes();
            fail();
        } catch (PacketException expected) {
            assertEquals("PACK_LENGTH_ERROR", expected.getMessage());
        }
        try {
            // A single byte cannot supply a 2-byte short.
            reader(1).readShort();
            fail();
        } catch (PacketException expected) {
        }
    }
}
