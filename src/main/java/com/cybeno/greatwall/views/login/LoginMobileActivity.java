/*
 * Hosts LoginMobileFragment in fragment_container of activity_layout.
 */
package com.cybeno.greatwall.views.login;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.cybeno.greatwall.base.ui.activity.BaseActivity;
import com.synb.topspeed.R;

public class LoginMobileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);
        ButterKnife.bind(this);
        // On recreation the fragment manager restores the earlier fragment, so adding it only on
        // first creation avoids a duplicate.
        if(savedInstanceState == null) {
            addFragment(R.id.fragment_container, LoginMobileFragment.newInstance());
        }
    }
}
