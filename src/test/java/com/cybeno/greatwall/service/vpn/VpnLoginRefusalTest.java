/*
 * Covers the login of the VPN's UDP session. A token refused by the access server leaves status
 * text 1 and shows LoginSelectDialog. A manual logout that arrives while a login is queued must
 * not block a later login. A failed login that queues a retry, with a token update arriving in
 * between, must lead to exactly one more auth.
 */
package com.cybeno.greatwall.service.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.widget.TextView;

import com.cybeno.greatwall.base.jniutil.GreatWallSpeedVPNUdpSession;
import com.cybeno.greatwall.base.utils.HandlerManager;
import com.cybeno.greatwall.base.utils.LoginSelectDialog;
import com.cybeno.greatwall.shared.LoginedUserHolder;
import com.cybeno.greatwall.shared.LoginedUserModel;
import com.cybeno.greatwall.views.home.HomeActivity;
import com.synb.topspeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import host.AccessServerStandIn;
import host.AppStart;
import host.ShadowGreatWallSpeedUdpSession;

@RunWith(RobolectricTestRunner.class)
public class VpnLoginRefusalTest {

    @Test
    public void aTokenTheAccessServerRefusesEndsInStatusOneAndAsksForLoginAgain() throws Exception {
        AccessServerStandIn access = AppStart.startAccessServer(AppStart.startApiServer(AppStart.config()));
        HomeActivity home = AppStart.loggedInHome();
        LoginedUserModel user = LoginedUserHolder.getInstance().getLoginedUser();
        String token = user.getToken();
        user.setToken("not-issued");
        LoginedUserHolder.getInstance().setLoginedUser(user);

        ServiceController<GreatWallSpeedVpnService> service = AppStart.connect(home);
        TextView status = home.findViewById(R.id.tv_connected_status);
        assertTrue(AppStart.await(() -> ShadowDialog.getLatestDialog() instanceof LoginSelectDialog));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(home.getString(R.string.speed_status_1).contentEquals(status.getText()));

        // A manual logout of a queued login leaves a later login free to start.
        GreatWallSpeedVPNUdpSession session = GreatWallSpeedVPNUdpSession.getInstance();
        // The session's handler thread, which runs its login work in order.
        Handler work = HandlerManager.getInstance().getHandler("GreatWallSpeedVPNUdpSession");
        CountDownLatch hold = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // The thread is held on a latch so the token update and the logout below queue up behind
        // it.
        work.post(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        session.updateToken(token);
        session.manualLogout();
        // This marker runs after everything queued before it, so awaiting it means the queued
        // login work has finished.
        work.post(done::countDown);
        hold.countDown();
        done.await();
        // The fresh update must still log in; reaching status 3 shows the logout left no state
        // that blocks it.
        session.updateToken(token);
        assertTrue(AppStart.await(() -> service.get().getVpnStatus() == 3));

        // A login pass that fails and queues the next one: a token update meanwhile logs in once.
        AtomicInteger auths = new AtomicInteger();
        ShadowGreatWallSpeedUdpSession.register("127.0.0.1", 17443,
                (c, m, d) -> "qauth".equals(m) && auths.incrementAndGet() == 1 ? new byte[] {-1} : access.call(c, m, d));
        session.updateToken(token);
        assertTrue(AppStart.await(() -> auths.get() == 1));
        // Posted on the session's own thread, so it lands while the retry from the failed auth is
        // pending.
        work.post(() -> session.updateToken(token));
        assertTrue(AppStart.await(() -> auths.get() >= 2));
        // The real-time sleep leaves room for any extra auth; exactly two shows the update and the
        // retry were merged.
        Thread.sleep(1000);
        assertEquals(2, auths.get());
    }
}
