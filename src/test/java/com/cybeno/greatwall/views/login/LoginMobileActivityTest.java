/*
 * Exercises the SMS login screen against the API server. The input checks run in order: bad
 * mobile, short code, unticked terms box. After that, a wrong code is refused, and the sent code
 * logs in, sets kIsLogout to 1 and updates the home header. The last part holds the server's login
 * answer until the screen is destroyed, to show that the late results still take effect.
 */
package com.cybeno.greatwall.views.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybeno.greatwall.shared.LoginedUserHolder;
import com.cybeno.greatwall.views.home.HomeActivity;
import com.shared.base.app.core.AppConfig;
import com.synb.topspeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import host.ApiServerStandIn;
import host.AppStart;
import host.ShadowGreatWallSpeedUdpSession;

@RunWith(RobolectricTestRunner.class)
public class LoginMobileActivityTest {

    @Test
    public void checksTheInputThenLogsInWithTheSentCodeOnly() throws Exception {
        ApiServerStandIn api = AppStart.startApiServer(AppStart.config());
        // An array element lets the lambda see a latch that is replaced later. This first latch
        // has count zero, so awaiting it returns at once.
        CountDownLatch[] hold = {new CountDownLatch(0)};
        // Every call is answered by the API server before any wait, so the server's state changes
        // at once. Only the reply to login methods is delayed, while code sending is never held.
        ShadowGreatWallSpeedUdpSession.register("127.0.0.1", 18443, (connection, method, data) -> {
            byte[] answer = api.call(connection, method, data);
            if (method.startsWith("jisuspeedapi/login")) {
                try {
                    hold[0].await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            return answer;
        });
        HomeActivity home = AppStart.startConsented();
        // Waiting for the profile means the device account already exists on the server when the
        // login screen opens.
        assertTrue(AppStart.await(() -> LoginedUserHolder.getInstance().getLoginedUser() != null));
        Activity login = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
        EditText mobile = login.findViewById(R.id.edt_login_mobile_mobile);
        EditText code = login.findViewById(R.id.edt_login_mobile_code);

        // Each click toasts only the first failing check. The mobile is checked before the code, a
        // three-digit code fails while four digits pass, and the terms box is checked last.
        login.findViewById(R.id.btn_login_mobile_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        mobile.setText("13800138000");
        code.setText("123");
        login.findViewById(R.id.btn_login_mobile_login).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        code.setText("1234");
        login.findViewById(R.id.btn_login_mobile_login).performClick();
        assertEquals("请勾选同意服务条款和隐私协议", ShadowToast.getTextOfLatestToast());

        // Sending a code needs no ticked terms box. The server keeps the code per mobile, and
        // smsCode reads it back.
        login.findViewById(R.id.tv_login_mobile_get_code).performClick();
        assertTrue(AppStart.await(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast())));
        String sent = api.smsCode("13800138000");
        assertNotNull(sent);
        ((CheckBox) login.findViewById(R.id.cb_login_desc)).setChecked(true);

        // Adding one modulo 10000 always gives a different four-digit code, for example 9999
        // becomes 0000. The server refuses it, and the screen stays open.
        code.setText(String.format("%04d", (Integer.parseInt(sent) + 1) % 10000));
        login.findViewById(R.id.btn_login_mobile_login).performClick();
        assertTrue(AppStart.await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());

        // A refused attempt leaves the stored code in place, because the server removes it only on
        // success, so the right code still works.
        code.setText(sent);
        login.findViewById(R.id.btn_login_mobile_login).performClick();
        assertTrue(AppStart.await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(login.isFinishing());
        assertEquals(13800138000L, LoginedUserHolder.getInstance().getLoginedUser().getMobile());
        assertEquals(1, AppConfig.getInstance().getInt("kIsLogout", 0));
        assertEquals("13800138000", ((TextView) home.findViewById(R.id.tv_main_model_left)).getText().toString());

        // Answers that arrive after the screen has closed still take effect.
        AppConfig.getInstance().putInt("kIsLogout", 0);
        // From here on, login replies wait on this latch until countDown below.
        hold[0] = new CountDownLatch(1);
        ActivityController<LoginMobileActivity> again = Robolectric.buildActivity(LoginMobileActivity.class).setup();
        ((EditText) again.get().findViewById(R.id.edt_login_mobile_mobile)).setText("13800138001");
        again.get().findViewById(R.id.tv_login_mobile_get_code).performClick();
        assertTrue(AppStart.await(() -> api.smsCode("13800138001") != null));
        ((EditText) again.get().findViewById(R.id.edt_login_mobile_code)).setText(api.smsCode("13800138001"));
        ((CheckBox) again.get().findViewById(R.id.cb_login_desc)).setChecked(true);
        again.get().findViewById(R.id.btn_login_mobile_login).performClick();
        // The screen is destroyed while the login reply is still held. Clearing the toast record
        // means the final check sees only toasts shown after this point.
        again.pause().stop().destroy();
        ShadowToast.reset();
        // Releasing the latch lets the held reply return; kIsLogout going back to 1 shows the
        // reply was applied after destroy.
        hold[0].countDown();
        assertTrue(AppStart.await(() -> AppConfig.getInstance().getInt("kIsLogout", 0) == 1
                && ShadowToast.showedToast("发送验证码成功") && ShadowToast.showedToast("登录成功")));
    }
}
