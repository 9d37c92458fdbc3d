/*
 * Checks that the VPN service reacts to unanswered TCP traffic. After connecting, the access
 * server stops replying and one packet starts the silence. The clock then jumps past ten seconds,
 * and a burst brings the relayed count to 5000. At exactly 5000 the status must still be 3, and
 * one more packet must turn it to 1.
 */
package com.cybeno.greatwall.service.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybeno.greatwall.views.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import host.AccessServerStandIn;
import host.AppStart;
import host.ShadowVpnServiceBuilder;

@RunWith(RobolectricTestRunner.class)
public class VpnTcpSilenceTest {

    @Test
    public void over5000UnansweredTcpPacketsAfterTenSecondsStopTheVpn() throws Exception {
        AccessServerStandIn access = AppStart.startAccessServer(AppStart.startApiServer(AppStart.config()));
        HomeActivity home = AppStart.loggedInHome();
        ServiceController<GreatWallSpeedVpnService> service = AppStart.connect(home);
        assertTrue(AppStart.await(() -> service.get().getVpnStatus() == 3 && ShadowVpnServiceBuilder.established() && AppStart.handedOver()));
        // From here the access server still records each relayed packet's channel but sends
        // nothing back, so no TCP packet gets an answer.
        access.answering = false;

        // Each packet fills the app's 16 KiB read buffer, so every read takes exactly one.
        byte[] packet = AppStart.ipPacket(6, new String(new char[16384 - 40]).replace('\0', 'x'));
        ShadowVpnServiceBuilder.sendOutgoing(packet);
        // The first relay must be recorded before the clock jumps, so that the eleven seconds lie
        // after it.
        assertTrue(AppStart.await(() -> access.channels.size() == 1));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        ByteArrayOutputStream burst = new ByteArrayOutputStream();
        // The 4999 copies written back to back make 5000 packets in all, and each read takes
        // exactly one of them.
        for (int i = 0; i < 4999; i++) {
            burst.write(packet);
        }
        ShadowVpnServiceBuilder.sendOutgoing(burst.toByteArray());
        assertTrue(AppStart.await(() -> access.channels.size() == 5000));
        // At 5000 unanswered packets the status must still be 3, so only the next packet goes over
        // the limit.
        Thread.sleep(200);
        AppStart.await(() -> true);
        assertEquals(3, service.get().getVpnStatus());

        ShadowVpnServiceBuilder.sendOutgoing(packet);
        assertTrue(AppStart.await(() -> service.get().getVpnStatus() == 1));
    }
}
