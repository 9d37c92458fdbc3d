/*
 * Parses with absolute gets, so the buffer's position is left untouched. A first nibble other than
 * 4 leaves all headers null. For IPv4 it records the header length, total length, protocol and
 * both addresses. For TCP or UDP it then reads the two ports right after the IP header. ICMP and
 * other protocols get only the IP header.
 */
package com.cybeno.greatwall.base.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

/**
 * Reads the IPv4 header and the TCP or UDP ports of a packet starting at the buffer's position.
 */
public class Packet {
    private static final int TCP = 6;
    private static final int UDP = 17;
    private static final int ICMP = 1;

    public IP4Header ip4Header;
    public TCPHeader tcpHeader;
    public UDPHeader udpHeader;

    public Packet(ByteBuffer buffer) throws UnknownHostException {
        int start = buffer.position();
        int versionAndIhl = buffer.get(start) & 0xFF;
        // The high nibble is the IP version; for example, 0x45 gives version 4.
        if (versionAndIhl >> 4 != 4) {
            return;
        }
        ip4Header = new IP4Header();
        // IHL counts 32-bit words: 0x45 has IHL 5, so the header is 5 * 4 = 20 bytes, and the
        // ports start at offset 20.
        ip4Header.headerLength = (versionAndIhl & 0x0F) * 4;
        // Masking with 0xFFFF turns the signed short into the range 0 to 65535.
        ip4Header.totalLength = buffer.getShort(start + 2) & 0xFFFF;
        ip4Header.protocol = buffer.get(start + 9) & 0xFF;
        // The source address is at offset 12 and the destination at 16. getByAddress throws only
        // for an illegal length, and four bytes are always passed.
        ip4Header.sourceAddress = InetAddress.getByAddress(address(buffer, start + 12));
        ip4Header.destinationAddress = InetAddress.getByAddress(address(buffer, start + 16));
        int transport = start + ip4Header.headerLength;
        if (ip4Header.protocol == TCP) {
            tcpHeader = new TCPHeader();
            // TCP and UDP both begin with the source port and then the destination port as 16-bit
            // fields, so one layout serves both.
            tcpHeader.sourcePort = buffer.getShort(transport) & 0xFFFF;
            tcpHeader.destinationPort = buffer.getShort(transport + 2) & 0xFFFF;
        } else if (ip4Header.protocol == UDP) {
            udpHeader = new UDPHeader();
            udpHeader.sourcePort = buffer.getShort(transport) & 0xFFFF;
            udpHeader.destinationPort = buffer.getShort(transport + 2) & 0xFFFF;
        }
    }

    private static byte[] address(ByteBuffer buffer, int offset) {
        byte[] addr = new byte[4];
        for (int i = 0; i < 4; i++) {
            addr[i] = buffer.get(offset + i);
        }
        return addr;
    }

    public boolean isTcp() {
        return tcpHeader != null;
    }

    public boolean isUdp() {
        return udpHeader != null;
    }

    public boolean isIcmp() {
        return ip4Header != null && ip4Header.protocol == ICMP;
    }

    public static class IP4Header {
        public InetAddress sourceAddress;
        public InetAddress destinationAddress;
        public int protocol;
        public int headerLength;
        public int totalLength;
    }

    public static class TCPHeader {
        public int sourcePort;
        public int destinationPort;
    }

    public static class UDPHeader {
        public int sourcePort;
        public int destinationPort;
    }
}
