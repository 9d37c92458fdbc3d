package com.cybeno.greatwall.service.vpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.cybeno.greatwall.base.utils.DeviceInfoHelper;
import com.cybeno.greatwall.base.utils.LocalBroadcastUtils;
import com.cybeno.greatwall.views.home.HomeActivity;
import com.shared.base.app.core.AppConfig;
import com.synb.topspeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import host.AccessServerStandIn;
import host.AppStart;
import host.ShadowVpnServiceBuilder;

@RunWith(RobolectricTestRunner.class)
public class GreatWallSpeedVpnServiceTest {

    @Test
    public void connectRelaysTheGamesPacketsOnTheirChannelsAndStopShowsStatusOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccessServerStandIn access = AppStart.startAccessServer(AppStart.startApiServer(AppStart.config()));
        // Only this package is allowed through the tunnel, as asserted below.
        AppConfig.getInstance().putString("AllowedPackageName", "com.example.racer");
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        // Registered before connecting, so the first status broadcast is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getIntExtra("KEY_STATUS", 0));
            }
        }, new IntentFilter("ACTION_STATUS"));
        HomeActivity home = AppStart.loggedInHome();

        ServiceController<GreatWallSpeedVpnService> service = AppStart.connect(home);
        TextView status = home.findViewById(R.id.tv_connected_status);
        // The status text, an established tunnel and the hand-over are all awaited, because they
        // complete on different threads.
        assertTrue(AppStart.await(() -> home.getString(R.string.speed_status_3).contentEquals(status.getText())
                && ShadowVpnServiceBuilder.established() && AppStart.handedOver()));
        assertEquals(2, (int) statuses.get(0));
        assertEquals(Collections.singletonList("com.example.racer"), ShadowVpnServiceBuilder.allowed);
        assertTrue(ShadowVpnServiceBuilder.routes.isEmpty());

        ByteArrayOutputStream tun = new ByteArrayOutputStream();
        // The three packets use protocols 17, 6 and 1, so they cover UDP, TCP and ICMP in that
        // order.
        for (byte[] packet : Arrays.asList(AppStart.ipPacket(17, "ping"), AppStart.ipPacket(6, "hello"), AppStart.ipPacket(1, "echo"))) {
            ShadowVpnServiceBuilder.sendOutgoing(packet);
            tun.write(packet);
            tun.write(AccessServerStandIn.reply(packet));
            assertTrue(AppStart.await(() -> ShadowVpnServiceBuilder.tunBytes().length == tun.size()));
        }
        assertArrayEquals(tun.toByteArray(), ShadowVpnServiceBuilder.tunBytes());
        // The channel list records one entry per relayed packet: 65 for UDP, then 1 for TCP and 1
        // for ICMP.
        assertEquals(Arrays.asList(65, 1, 1), access.channels);

        home.findViewById(R.id.btn_connect_vpn).performClick();
        // The button does not stop the service directly; it starts it with KEY_TYPE 2, which must
        // then be delivered by hand.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(2, stop.getIntExtra("KEY_TYPE", 0));
        // Each delivered command carries a higher start id, as successive real deliveries would.
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(AppStart.await(() -> home.getString(R.string.speed_status_1).contentEquals(status.getText())));
        assertEquals(1, (int) statuses.get(statuses.size() - 1));

        // Sim mode sends TCP on channel 98 and writes its answers back; STOP_VPN and a destroy stop it.
        app.getSharedPreferences(app.getPackageName() + "_config", Context.MODE_PRIVATE).edit().putBoolean("tcpspeed", true).commit();
        Intent start = new Intent(app, GreatWallSpeedVpnService.class).putExtra("KEY_TYPE", 1);
        service.withIntent(start).startCommand(0, 3);
        // A new tunnel starts with no bytes written, so TUN is empty here.
        assertTrue(AppStart.await(() -> service.get().getVpnStatus() == 3 && ShadowVpnServiceBuilder.tunBytes().length == 0 && AppStart.handedOver()));
        byte[] tcp = AppStart.ipPacket(6, "sim");
        ShadowVpnServiceBuilder.sendOutgoing(tcp);
        // In sim mode the TCP packet and an answer of the same length both reach TUN, giving twice
        // its length.
        assertTrue(AppStart.await(() -> ShadowVpnServiceBuilder.tunBytes().length == 2 * tcp.length));
        // Index 3 is the first entry after the three packets of the earlier session.
        assertEquals(98, (int) access.channels.get(3));
        LocalBroadcastUtils.sendBroadcastAction("STOP_VPN");
        assertTrue(AppStart.await(() -> service.get().getVpnStatus() == 1));
        service.withIntent(start).startCommand(0, 4);
        assertTrue(AppStart.await(() -> service.get().getVpnStatus() == 3 && AppStart.handedOver()));
        service.destroy();
        assertTrue(AppStart.await(() -> statuses.get(statuses.size() - 1) == 1));

        // The login's time-zone offset counts DST only while it is in effect.
        TimeZone zone = Arrays.stream(TimeZone.getAvailableIDs()).map(TimeZone::getTimeZone)
                .filter(z -> z.useDaylightTime() && !z.inDaylightTime(new Date())).findFirst().get();
        TimeZone.setDefault(zone);
        // The offset is sent in whole hours plus 24, so a raw offset of -5 hours is sent as 19;
        // integer division drops half hours.
        assertEquals(zone.getRawOffset() / 3600000 + 24, (int) DeviceInfoHelper.buildDeviceInfo().timeZoneOffset);
    }
}
