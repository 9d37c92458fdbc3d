/*
 * Tests request expiry against Robolectric's simulated clock. An RpcTask is valid while less than
 * its timeout has passed since its send time, and moving the send time restarts that count. A call
 * to a server that never answers reaches onFail only once simulated time passes its timeout.
 */
package com.cybeno.greatwall.base.rpcservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cybeno.greatwall.base.utils.RpcTask;
import com.cybeno.greatwall.service.GreatWallSpeedBizService;
import com.cybeno.greatwall.service.GreatWallSpeedBizServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class RpcClientTest {

    @Test
    public void aTaskExpiresAfterItsTimeoutCountedFromItsLastSend() {
        // Timeout of 1000 ms, counted from the send time stamped at construction.
        RpcTask task = new RpcTask("m", null, 1000, null);
        assertTrue(task.isValid());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertEquals(400, task.getRemainTimeout());
        // Moving the send time forward by 600 ms restarts the countdown as a resend would.
        task.setSendTime(task.getSendTime() + 600);
        ShadowSystemClock.advanceBy(Duration.ofMillis(900));
        assertTrue(task.isValid());
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        // At 1000 ms since the last send (600 + 900 + 100 - 600), the task is no longer valid, and
        // the remaining time stops at 0 instead of going negative.
        assertFalse(task.isValid());
        assertEquals(0, task.getRemainTimeout());
    }

    @Test
    public void aCallToAnUnreachableServerEndsInOnFailAfterItsTimeout() throws Exception {
        AppStart.startConsented();
        AtomicReference<String> outcome = new AtomicReference<>();
        GreatWallSpeedBizService.getInstance().fetchSelfProfile(GreatWallSpeedBizServiceTest.recordInto(outcome));
        // Real time passing alone must not end the call; expiry follows the simulated clock.
        Thread.sleep(1500);
        assertNull(outcome.get());
        // Sixteen simulated seconds exceed the call's timeout, which turns the pending call into
        // onFail.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
        assertTrue(AppStart.await(() -> "fail".equals(outcome.get())));
    }
}
