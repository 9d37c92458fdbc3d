/*
 * Checks that Packet finds the transport header through the IPv4 header length field and sets
 * exactly one of the TCP, UDP and ICMP flags from the protocol number. AppStart.ipPacket supplies
 * an IPv4 packet with a 20-byte header and fixed addresses and ports, which the assertions read
 * back.
 */
package com.cybeno.greatwall.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;

import host.AppStart;

public class PacketTest {

    @Test
    public void findsTheTransportPortsAfterTheHeaderLengthItStates() throws Exception {
        byte[] plain = AppStart.ipPacket(17, "q");
        // Four option bytes are inserted between the 20-byte header and the payload.
        byte[] withOptions = new byte[plain.length + 4];
        System.arraycopy(plain, 0, withOptions, 0, 20);
        System.arraycopy(plain, 20, withOptions, 24, plain.length - 20);
        // Version 4 with a header length of 6 words, so 6 * 4 = 24 bytes, which puts the UDP ports
        // at offset 24.
        withOptions[0] = 0x46;
        Packet udp = new Packet(ByteBuffer.wrap(withOptions));
        assertTrue(udp.isUdp());
        assertFalse(udp.isTcp() || udp.isIcmp());
        assertEquals(24, udp.ip4Header.headerLength);
        assertEquals(40000, udp.udpHeader.sourcePort);
        assertEquals(443, udp.udpHeader.destinationPort);
        assertEquals("198.51.100.20", udp.ip4Header.destinationAddress.getHostAddress());
    }

    @Test
    public void tellsTcpAndIcmpApartAndParsesNoOtherVersion() throws Exception {
        Packet tcp = new Packet(ByteBuffer.wrap(AppStart.ipPacket(6, "s")));
        assertTrue(tcp.isTcp());
        assertFalse(tcp.isUdp() || tcp.isIcmp());
        assertEquals(40000, tcp.tcpHeader.sourcePort);
        Packet icmp = new Packet(ByteBuffer.wrap(AppStart.ipPacket(1, "e")));
        assertTrue(icmp.isIcmp());
        assertFalse(icmp.isTcp() || icmp.isUdp());
        byte[] v6 = AppStart.ipPacket(17, "q");
        // A version nibble of 6 leaves all three transport flags false even though the protocol
        // byte still says 17.
        v6[0] = 0x60;
        Packet other = new Packet(ByteBuffer.wrap(v6));
        assertFalse(other.isTcp() || other.isUdp() || other.isIcmp());
    }
}
