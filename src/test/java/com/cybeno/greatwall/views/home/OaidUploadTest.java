/*
 * Checks OAID handling on the home screen. CertChecker's request is refused with
 * IllegalStateException and stores nothing. onCertResult skips all-zero ids, then stores and
 * uploads the first real one together with its MD5.
 */
package com.cybeno.greatwall.views.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cybeno.greatwall.base.utils.Md5Util;
import com.cybeno.greatwall.base.utils.oaid.CertChecker;
import com.shared.base.app.core.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.ApiServerStandIn;
import host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class OaidUploadTest {

    @Test
    public void theLicenceRefusesButAnIdBehindItIsUploadedAndZeroIdsAreSkipped() throws Exception {
        ApiServerStandIn api = AppStart.startApiServer(AppStart.config());
        HomeActivity home = AppStart.startConsented();
        try {
            new CertChecker(home).requestOaid(home);
            fail();
        } catch (IllegalStateException refused) {
        }
        assertEquals("", AppConfig.getInstance().getString("KEK_OAID_DATA", ""));

        // Both all-zero values, short and UUID-shaped, must be skipped. Once the real id is
        // stored, exactly one upload may have reached the server.
        home.onCertResult("000");
        home.onCertResult("00000000-0000-0000-0000-000000000000");
        home.onCertResult("a1b2-oaid");
        assertTrue(AppStart.await(() -> "a1b2-oaid".equals(AppConfig.getInstance().getString("KEK_OAID_DATA", ""))));
        assertEquals(1, api.oaids.size());
        assertEquals(Md5Util.md5("a1b2-oaid"), api.oaids.get("a1b2-oaid"));
    }
}
