package com.cybeno.greatwall.service.vpn;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cybeno.greatwall.base.utils.LoginSelectDialog;
import com.cybeno.greatwall.shared.LoginedUserHolder;
import com.cybeno.greatwall.shared.LoginedUserModel;
import com.cybeno.greatwall.views.home.HomeActivity;
import com.synb.topspeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class VpnLoginRefusalTest {

    @Test
    public void aTokenTheAccessServerRefusesEndsInStatusOneAndAsksForLoginAgain() throws Exception {
        AppStart.startAccessServer(AppStart.startApiServer(AppStart.config()));
        HomeActivity home = AppStart.loggedInHome();
        LoginedUserModel user = LoginedUserHolder.getInstance().getLoginedUser();
        user.setToken("not-issued");
        LoginedUserHolder.getInstance().setLoginedUser(user);

        AppStart.connect(home);
        TextView status = home.findViewById(R.id.tv_connected_status);
        assertTrue(AppStart.await(() -> ShadowDialog.getLatestDialog() instanceof LoginSelectDialog));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(home.getString(R.string.speed_status_1).contentEquals(status.getText()));
    }
}
