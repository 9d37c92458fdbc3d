/*
 * Tests WeChat login from the home screen against the API server. The IWXAPI is swapped for a
 * recording proxy. For a user who isn't logged in, the personal-centre click opens
 * LoginSelectDialog, and the WeChat choice sends an auth request. Answers come back through
 * WXEntryActivity.onResp. Cancel and denied answers leave kIsLogout at 0, while code-1 logs in as
 * openid wx-code-1 and updates the header. recordWxRequests is also used by the pay page test.
 */
package com.cybeno.greatwall.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.cybeno.greatwall.application.GreatWallSpeedApplication;
import com.cybeno.greatwall.base.utils.LoginSelectDialog;
import com.cybeno.greatwall.shared.LoginedUserHolder;
import com.cybeno.greatwall.views.home.HomeActivity;
import com.cybeno.greatwall.views.login.LoginMobileActivity;
import com.shared.base.app.core.AppConfig;
import com.synb.topspeed.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** An IWXAPI that keeps what the app sends, as WeChat would receive it. */
    public static List<Object> recordWxRequests() {
        // A copy-on-write list lets requests be added from another thread while the test reads it.
        List<Object> sent = new CopyOnWriteArrayList<>();
        // The proxy answers true to every boolean method, so any yes/no check the app makes
        // passes, and null to all others; only sendReq arguments are kept.
        GreatWallSpeedApplication.setWxApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        return sent;
    }

    /**
     * Delivers an auth answer through a freshly built WXEntryActivity, as the app receives
     * WeChat's reply.
     */
    private static void answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    @Test
    public void weChatChoiceSendsAuthTheAnswerLogsInAndMobileChoiceOpensSmsLogin() throws Exception {
        AppStart.startApiServer(AppStart.config());
        HomeActivity home = AppStart.startConsented();
        // The profile fetch must finish first. The user then exists but isn't logged in, so the
        // personal-centre click shows the login choice.
        assertTrue(AppStart.await(() -> LoginedUserHolder.getInstance().getLoginedUser() != null));
        List<Object> sent = recordWxRequests();

        home.findViewById(R.id.rl_go_personal_center).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof LoginSelectDialog);
        choice.findViewById(R.id.rl_login_wechat).performClick();
        assertFalse(choice.isShowing());
        // The choice dialog closes once WeChat is picked, and the recorded request asks for scope
        // snsapi_userinfo.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);

        // -2 gives 取消登录 and -4 gives 授权失败; neither logs in, so kIsLogout stays 0.
        answer(-2, null);
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        answer(-4, null);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppConfig.getInstance().getInt("kIsLogout", 0));
        // While still logged out, the connect button also opens the login choice, and its mobile
        // option starts LoginMobileActivity.
        home.findViewById(R.id.btn_connect_vpn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_login_mobile).performClick();
        assertEquals(LoginMobileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The server turns code-1 into openid wx-code-1 and a nickname of WeChat plus the uid,
        // which is 10001 for the first device account.
        answer(0, "code-1");
        assertTrue(AppStart.await(() -> AppConfig.getInstance().getInt("kIsLogout", 0) == 1));
        assertEquals("wx-code-1", LoginedUserHolder.getInstance().getLoginedUser().getWxopenid());
        assertEquals("WeChat 10001", ((TextView) home.findViewById(R.id.tv_main_model_left)).getText().toString());

    }
}
