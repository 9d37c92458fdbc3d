package com.cybeno.greatwall.service.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.cybeno.greatwall.views.home.HomeActivity;
import com.synb.topspeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class VpnLoginTimeoutTest {

    @Test
    public void anUnreachableLineTimesOutOnceAndTheServiceStops() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppStart.startApiServer(AppStart.config());
        AtomicInteger timeouts = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                timeouts.incrementAndGet();
            }
        }, new IntentFilter("CONNECT_TIMEOUT"));
        HomeActivity home = AppStart.loggedInHome();

        ServiceController<GreatWallSpeedVpnService> service = AppStart.connect(home);
        assertTrue(AppStart.await(() -> service.get().getVpnStatus() == 2));
        // Real time alone must not fire the timeout; it follows the simulated clock.
        Thread.sleep(1500);
        assertEquals(0, timeouts.get());
        // Thirty-one simulated seconds pass the connect timeout.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        assertTrue(AppStart.await(() -> service.get().getVpnStatus() == 1));
        assertEquals(app.getString(R.string.speed_no_network), ShadowToast.getTextOfLatestToast());
        // A further real-time wait gives any repeated timeout a chance to show, and the count must
        // stay at 1.
        Thread.sleep(2500);
        AppStart.await(() -> true);
        assertEquals(1, timeouts.get());
    }
}
