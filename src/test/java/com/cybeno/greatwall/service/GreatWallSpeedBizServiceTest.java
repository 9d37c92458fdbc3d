package com.cybeno.greatwall.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybeno.greatwall.base.rpcservice.RpcCallback;
import com.cybeno.greatwall.shared.LoginedUserHolder;
import com.shared.base.app.core.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import host.ApiServerStandIn;
import host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class GreatWallSpeedBizServiceTest {

    /**
     * Each callback overwrites the slot, so a reused slot shows only the latest outcome.
     */
    public static RpcCallback recordInto(AtomicReference<String> outcome) {
        return new RpcCallback() {
            @Override
            public void onSuccess() {
                outcome.set("success");
            }

            @Override
            public void onFail() {
                outcome.set("fail");
            }
        };
    }

    @Test
    public void oneTapLoginStoresTheAnsweredUserAndARefusedTokenFails() throws Exception {
        ApiServerStandIn api = AppStart.startApiServer(AppStart.config());
        AppStart.startConsented();
        // Start-up login must finish first; otherwise a later login could race with it over the
        // stored user.
        assertTrue(AppStart.await(() -> LoginedUserHolder.getInstance().getLoginedUser() != null));
        api.addOneTapToken("tap-1", 13900139000L);
        AtomicReference<String> outcome = new AtomicReference<>();

        GreatWallSpeedBizService.getInstance().loginByAliyun("unknown-token", recordInto(outcome));
        assertTrue(AppStart.await(() -> "fail".equals(outcome.get())));
        // A failed login leaves the earlier user unchanged.
        assertEquals(0, LoginedUserHolder.getInstance().getLoginedUser().getMobile());

        // The same slot is reused; waiting for success skips the earlier fail value.
        GreatWallSpeedBizService.getInstance().loginByAliyun("tap-1", recordInto(outcome));
        assertTrue(AppStart.await(() -> "success".equals(outcome.get())));
        assertEquals(13900139000L, LoginedUserHolder.getInstance().getLoginedUser().getMobile());
        assertEquals("kMobileLogin", AppConfig.getInstance().getString("kMobileOrWxLogin", null));
    }
}
