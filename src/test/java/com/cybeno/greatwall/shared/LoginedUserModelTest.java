/*
 * Tests LoginedUserModel's login check and its expiry text. AppConfig's kIsLogout flag and
 * ServerTimeManager's server time are shared inputs to both.
 */
package com.cybeno.greatwall.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.cybeno.greatwall.base.utils.ServerTimeManager;
import com.shared.base.app.core.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class LoginedUserModelTest {

    @Test
    public void needsLoginAfterLogoutOrWithoutMobileAndWeChat() {
        LoginedUserModel user = new LoginedUserModel();
        user.setMobile(13800138000L);
        // A mobile alone still needs login while kIsLogout is unset. Setting the flag to 1 clears
        // that need, but only while a mobile or a WeChat openid is present.
        assertTrue(user.isNeedLogin());
        AppConfig.getInstance().putInt("kIsLogout", 1);
        assertFalse(user.isNeedLogin());
        user.setMobile(0);
        assertTrue(user.isNeedLogin());
        user.setWxopenid("wx-1");
        assertFalse(user.isNeedLogin());
    }

    @Test
    public void expiryDistanceIsShownInTheLargestFittingUnit() throws Exception {
        // Server time is in milliseconds and vipExpire in seconds, so 1_000_000_000_000 ms is
        // 1_000_000_000 s. An expiry of 1_000_000_090 is then 90 s away, shown as 1.5m.
        ServerTimeManager.getInstance().setServerTime(1_000_000_000_000L);
        LoginedUserModel user = new LoginedUserModel();
        user.setVipExpire(1_000_000_030L);
        assertEquals("30s", user.getExpireStr());
        user.setVipExpire(1_000_000_090L);
        assertEquals("1.5m", user.getExpireStr());
        user.setVipExpire(1_000_007_200L);
        assertEquals("2h", user.getExpireStr());
        // An expiry 90,000 s (25 h) in the past is still shown by its distance, as 1 day.
        user.setVipExpire(1_000_000_000L - 90_000L);
        assertEquals("1 day", user.getExpireStr());

        // After a reboot the saved elapsed base is meaningless: a new start uses the local clock.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.BOOT_COUNT, 1);
        // Reflection calls the private constructor, so a fresh instance starts with the changed
        // boot count.
        Constructor<ServerTimeManager> start = ServerTimeManager.class.getDeclaredConstructor();
        start.setAccessible(true);
        assertTrue(Math.abs(start.newInstance().getServerTime() - System.currentTimeMillis()) < 60_000L);
    }
}
