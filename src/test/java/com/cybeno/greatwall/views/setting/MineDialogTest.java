/*
 * Checks a logged-in user's personal-centre dialog and its logout path. Cancelling the
 * LoginOutDialog changes nothing. Confirming sets kIsLogout to 0 and clears both the held user and
 * the AllowedPackageName game entry. Afterwards the open dialog and the home header show the
 * not-logged-in text, and the logout button is gone.
 */
package com.cybeno.greatwall.views.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cybeno.greatwall.base.utils.LoginOutDialog;
import com.cybeno.greatwall.shared.LoginedUserHolder;
import com.cybeno.greatwall.views.home.HomeActivity;
import com.shared.base.app.core.AppConfig;
import com.synb.topspeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class MineDialogTest {

    @Test
    public void logoutClearsTheUserAndGameAndBothScreensShowLoggedOut() throws Exception {
        AppStart.startApiServer(AppStart.config());
        HomeActivity home = AppStart.loggedInHome();
        // A game entry is stored first so that the test can show logout removes it.
        AppConfig.getInstance().putString("AllowedPackageName", "com.example.racer");

        home.findViewById(R.id.rl_go_personal_center).performClick();
        Dialog mine = ShadowDialog.getLatestDialog();
        assertTrue(mine instanceof MineDialog);
        TextView account = mine.findViewById(R.id.tv_mine_account);
        // The account line shows the nickname the server gives on WeChat login: WeChat plus uid
        // 10001.
        assertEquals("WeChat 10001", account.getText().toString());

        mine.findViewById(R.id.tv_mine_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof LoginOutDialog);
        // Cancel only closes the confirm dialog; the user stays logged in with kIsLogout at 1.
        confirm.findViewById(R.id.logg_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(1, AppConfig.getInstance().getInt("kIsLogout", 0));

        // The confirm dialog is opened again because cancel dismissed the first one.
        mine.findViewById(R.id.tv_mine_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logg_login_out).performClick();
        AppStart.await(() -> true);
        assertEquals(0, AppConfig.getInstance().getInt("kIsLogout", 1));
        assertNull(LoginedUserHolder.getInstance().getLoginedUser());
        assertNull(AppConfig.getInstance().getString("AllowedPackageName", null));
        String loggedOut = home.getString(R.string.speed_not_login);
        // The same TextView read before logout now shows the logged-out text, so the open dialog
        // is updated in place.
        assertEquals(loggedOut, account.getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_mine_logout).getVisibility());
        assertEquals(loggedOut, ((TextView) home.findViewById(R.id.tv_main_model_left)).getText().toString());
    }
}
