/*
 * Runs the home screen: a fresh launch adds a HomeFragment, and if no OAID is stored under the
 * config key, a bundled certificate goes into CertStore before CertChecker is asked for the OAID.
 * The OAID comes back through onCertResult, and an accepted value is uploaded through
 * GreatWallSpeedBizService. Each resume refreshes the app config, profile and server lines.
 * VPN-preparation results for request code 1 are rebroadcast on the EventBus.
 */
package com.cybeno.greatwall.views.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.shared.base.app.core.AppConfig;
import app.core.common.event.VpnPrepareFailEvent;
import app.core.common.event.VpnPrepareSuccessEvent;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

import com.cybeno.greatwall.base.rpcservice.RpcCallback;
import com.cybeno.greatwall.base.ui.activity.BaseActivity;
import com.cybeno.greatwall.base.utils.oaid.CertChecker;
import com.cybeno.greatwall.base.utils.oaid.CertStore;
import com.cybeno.greatwall.service.GreatWallSpeedBizService;
import com.cybeno.greatwall.service.VMAppConfigMgr;
import com.synb.topspeed.R;

public class HomeActivity extends BaseActivity implements CertChecker.CertCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);
        ButterKnife.bind(this);
        // On recreation the fragment manager restores the existing fragment, so adding it only
        // when there is no saved state avoids a second copy.
        if (savedInstanceState == null) {
            addFragment(R.id.fragment_container, HomeFragment.newInstance());
        }
        if (TextUtils.isEmpty(AppConfig.getInstance().getString("KEK_OAID_DATA", ""))) {
            try {
                // CertStore.init runs before requestOaid, and any throwable is printed and
                // swallowed, so onCreate still finishes without an OAID.
                CertStore.init(CertChecker.readCert(this, "com.synb.topspeed.cert.pem"));
                new CertChecker(this).requestOaid(this);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        refreshFromServer();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, and any result other than RESULT_OK, including a
        // cancel, posts the failure event.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                EventBus.getDefault().post(new VpnPrepareSuccessEvent());
            } else {
                EventBus.getDefault().post(new VpnPrepareFailEvent());
            }
        }
    }

    @Override
    public void onCertResult(final String s) {
        // The filter rejects "00" because "0000".startsWith("00") is true, and "0000ab12" because
        // it starts with "0000".
        runOnUiThread(() -> {
            // Ignore empty or zero-only identifiers
            if (!TextUtils.isEmpty(s) && !"0000".startsWith(s) && !"0000".endsWith(s)
                && !s.startsWith("0000") && !s.endsWith("0000")) {
                GreatWallSpeedBizService.getInstance().uploadOaid(s, new OaidSaveCallback(this, s));
            }
        });
    }

    public void refreshFromServer() {
        VMAppConfigMgr.getInstance().refresh();
        // Both calls pass callbacks with empty bodies, so their outcomes are not acted on here.
        GreatWallSpeedBizService.getInstance().fetchSelfProfile(new RpcCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {
            }
        });
        GreatWallSpeedBizService.getInstance().loadServerLines(new RpcCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {
            }
        });
    }

}
