/*
 * Feeds the config manager a hand-written config text and checks parsing and per-channel key
 * selection. Lines starting with # are skipped, and a value runs from the first = to the end. A
 * later duplicate key wins, and spaces and CRLF endings are trimmed. The Local keys take their
 * values from the variant that matches the app's channel meta-data, and refresh re-reads that
 * choice.
 */
package com.cybeno.greatwall.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.shared.base.app.core.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class VMAppConfigMgrTest {
    private static final String CONFIG = "# kGameList=commented.out\n"
            + "kGameList=a=b\n"
            + "kAndroidPayUrl=https://pay.example/1\n"
            + "kAndroidPayUrl=https://pay.example/2\n"
            + "\n"
            + "kWebRegMobileFirst = 1\r\nkXmRegMobileFirst=7\n"
            + "kWebAndroidEnableVPN=0\nkAndroidEnableVPN=5\n"
            + "kVPNChangeIP=1\r\nkApiProxyServers2=" + AppStart.API + "\n";

    @Test
    public void parsesTheConfigTextAndPicksTheChannelsKeys() throws Exception {
        AppStart.startApiServer(CONFIG);
        AppStart.startConsented();
        AppConfig config = AppConfig.getInstance();
        // The last line of the text is awaited, which shows the whole text has been applied.
        assertTrue(AppStart.await(() -> config.getInt("kVPNChangeIP", 0) == 1));
        // With no channel set, the kWeb variants feed the Local keys; the spaced
        // kWebRegMobileFirst = 1 still parses as 1.
        assertEquals(1, config.getInt("kRegMobileFirstLocal", -1));

        assertEquals("a=b", config.getString("kGameList", null));
        assertEquals("https://pay.example/2", config.getString("kAndroidPayUrl", null));
        // The stored copy of the text holds no commented line.
        assertFalse(config.getString("kAppCfgKey", "").contains("#"));
        assertEquals(0, config.getInt("kAndroidEnableVPNLocal", -1));

        Context app = RuntimeEnvironment.getApplication();
        // Changing the channel meta-data in place has effect only after refresh is called.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "xiaomi");
        VMAppConfigMgr.getInstance().refresh();
        // Under the xiaomi channel, kXmRegMobileFirst gives 7 and the unprefixed kAndroidEnableVPN
        // gives 5.
        assertTrue(AppStart.await(() -> config.getInt("kRegMobileFirstLocal", -1) == 7
                && config.getInt("kAndroidEnableVPNLocal", -1) == 5));
    }
}
