/*
 * Starts the app past consent against the API server and checks what the home screen's startup
 * leaves behind. That covers the config values stored in AppConfig, the fetched profile in
 * LoginedUserHolder and the selected access line. It then logs in by WeChat and opens a new home
 * screen, whose header must show the nickname and no VIP.
 */
package com.cybeno.greatwall.views.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cybeno.greatwall.service.GreatWallSpeedBizService;
import com.cybeno.greatwall.shared.LoginedUserHolder;
import com.shared.base.app.core.AppConfig;
import com.synb.topspeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void resumeStoresTheConfigHoldsTheProfileAndSavesTheBestLine() throws Exception {
        AppStart.startApiServer(AppStart.config());
        HomeActivity home = AppStart.startConsented();
        View huaweiFree = home.findViewById(R.id.tv_huawei_free);

        // Each of these arrives from the server asynchronously, so all three are awaited before
        // any value is read.
        assertTrue(AppStart.await(() -> LoginedUserHolder.getInstance().getLoginedUser() != null
                && huaweiFree.getVisibility() == View.VISIBLE
                && AppConfig.getInstance().getString("kVMServerLineCurrentSelectedNow", null) != null));

        // These values come from the config text passed to startApiServer, which the server
        // returns as appConfig; the server's country CN ends up as kIpRegion.
        assertEquals("com.example.racer", AppConfig.getInstance().getString("kGameList", null));
        assertEquals(AppStart.API, AppConfig.getInstance().getString("kApiProxyServers2", null));
        assertEquals("CN", AppConfig.getInstance().getString("kIpRegion", null));
        assertTrue(AppConfig.getInstance().getString("kMainBottomPrompImgUrl", "").endsWith("prompt.png"));
        assertEquals(10001, LoginedUserHolder.getInstance().getLoginedUser().getUid());
        // The selected line holds the single access host the server lists in its getbestaccess
        // answer.
        assertEquals(Collections.singletonList(AppStart.ACCESS),
                GreatWallSpeedBizService.getInstance().getSelectedServerLine().getHostArray());

        assertTrue(AppStart.logInByWeChat());
        // A second HomeActivity is started so that its header is filled from the now logged-in
        // user, who has no VIP.
        HomeActivity later = AppStart.startConsented();
        assertEquals(LoginedUserHolder.getInstance().getLoginedUser().getNickname(),
                ((TextView) later.findViewById(R.id.tv_main_model_left)).getText().toString());
        assertEquals(later.getString(R.string.speed_vip_none),
                ((TextView) later.findViewById(R.id.tv_main_model_right)).getText().toString());
    }
}
