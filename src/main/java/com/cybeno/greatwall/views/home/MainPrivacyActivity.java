/*
 * Gates app start on a one-time privacy consent. onCreate reads an int flag from preferences named
 * after the package; 0, which is also the default when the key is absent, shows a PolicyDialog,
 * and any other value goes straight to enterHome. Confirming stores 1 and then enters home, while
 * cancelling ends the process.
 */
package com.cybeno.greatwall.views.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.shared.base.app.core.AppContext;
import lib.common.core.util.DebugUtils;

import com.cybeno.greatwall.application.GreatWallSpeedApplication;
import com.cybeno.greatwall.base.utils.Logger;
import com.cybeno.greatwall.base.utils.PolicyDialog;
import com.synb.topspeed.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MainPrivacyActivity extends Activity {

  /**
   * Static so the instance outlives this activity, which finishes right after creating it; it is
   * also handed to GreatWallSpeedApplication.
   */
  private static IWXAPI wxApi;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    int agreePrivacy = prefs.getInt("AgreePrivacy", 0);
    if(agreePrivacy == 0) {
      PolicyDialog dialog = new PolicyDialog(this, getResources().getString(R.string.speed_policy_title), new PolicyDialog.PolicyListener() {
        @Override
        public void onCancel(Dialog dialog) {
          dialog.dismiss();
          System.exit(0);
        }

        @Override
        public void onConfirm(Dialog dialog) {
          // commit writes synchronously, so the flag is stored before the next screen starts.
          prefs.edit().putInt("AgreePrivacy", 1).commit();
          enterHome();
        }
      });
      dialog.show();
    } else {
      enterHome();
    }
  }

  private void enterHome() {
    AppContext.init(this);
    // Relies on AppContext.init above, since AppContext.get() supplies the context checked for the
    // debuggable flag.
    Logger.init(this, DebugUtils.isDebuggable(AppContext.get()));
    wxApi = WXAPIFactory.createWXAPI(this, "", false);
    wxApi.registerApp("");
    GreatWallSpeedApplication.setWxApi(wxApi);
    startActivity(new Intent(this, HomeActivity.class));
    // Finishing removes this screen from the back stack, so going back from HomeActivity does not
    // return here.
    finish();
  }
}
