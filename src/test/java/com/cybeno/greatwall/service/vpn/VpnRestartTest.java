/*
 * Checks that losing the access sessions or the network drops the service to status 1 and
 * schedules exactly one restart three simulated seconds later. restartAfterThreeSeconds asserts
 * nothing starts before the delay, advances the clock, takes the one start intent and asserts no
 * second one follows. A final case checks that a revoke arriving while the agent is still starting
 * also stops that agent.
 */
package com.cybeno.greatwall.service.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.cybeno.greatwall.base.jniutil.GreatWallSpeedVPNUdpSession;
import com.cybeno.greatwall.base.utils.LocalBroadcastUtils;
import com.cybeno.greatwall.views.home.HomeActivity;
import com.shared.base.app.core.AppConfig;
import com.synb.topspeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import host.AccessServerStandIn;
import host.AppStart;
import host.ShadowVpnServiceBuilder;

@RunWith(RobolectricTestRunner.class)
public class VpnRestartTest {

    private static Intent restartAfterThreeSeconds(Application app) throws InterruptedException {
        // Pending work is allowed to settle before checking that nothing was started early.
        AppStart.await(() -> true);
        assertNull(shadowOf(app).peekNextStartedService());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        AppStart.await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        // A second queued start would mean the restart fired twice.
        assertNull(shadowOf(app).peekNextStartedService());
        return start;
    }

    @Test
    public void aLostSessionOrALostNetworkRestartsTheServiceOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // kVPNChangeIP=1 makes the tunnel route all traffic, which the route check below relies
        // on.
        AccessServerStandIn access = AppStart.startAccessServer(AppStart.startApiServer(AppStart.config() + "kVPNChangeIP=1\n"));
        HomeActivity home = AppStart.loggedInHome();
        assertTrue(AppStart.await(() -> AppConfig.getInstance().getInt("kVPNChangeIP", 0) == 1));
        ServiceController<GreatWallSpeedVpnService> service = AppStart.connect(home);
        assertTrue(AppStart.await(() -> service.get().getVpnStatus() == 3 && ShadowVpnServiceBuilder.established() && AppStart.handedOver()));
        assertTrue(ShadowVpnServiceBuilder.routes.contains("0.0.0.0/0"));

        access.closeSessions();
        assertTrue(AppStart.await(() -> service.get().getVpnStatus() == 1));
        LocalBroadcastUtils.sendBroadcastAction("RESTART_VPN");
        assertEquals(1, restartAfterThreeSeconds(app).getIntExtra("KEY_TYPE", 0));

        service.withIntent(new Intent(app, GreatWallSpeedVpnService.class).putExtra("KEY_TYPE", 1)).startCommand(0, 2);
        assertTrue(AppStart.await(() -> service.get().getVpnStatus() == 3));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network plus the connectivity broadcast is how loss of the network is
        // signalled.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStart.await(() -> service.get().getVpnStatus() == 1));
        assertEquals(1, restartAfterThreeSeconds(app).getIntExtra("KEY_TYPE", 0));

        // A revoke while the handler thread starts the agent stops that agent, not only the service.
        TextView status = home.findViewById(R.id.tv_connected_status);
        // Holding the session's monitor keeps the handler thread's agent start from finishing, so
        // the revoke lands mid-start.
        synchronized (GreatWallSpeedVPNUdpSession.getInstance()) {
            service.withIntent(new Intent(app, GreatWallSpeedVpnService.class).putExtra("KEY_TYPE", 1)).startCommand(0, 3);
            assertTrue(AppStart.await(() -> service.get().getVpnStatus() == 2));
            service.get().onRevoke();
        }
        // Once the monitor is released, the blocked start runs; the wait lets it finish and be
        // stopped before the status text is read.
        Thread.sleep(500);
        AppStart.await(() -> true);
        assertTrue(home.getString(R.string.speed_status_1).contentEquals(status.getText()));
    }
}
