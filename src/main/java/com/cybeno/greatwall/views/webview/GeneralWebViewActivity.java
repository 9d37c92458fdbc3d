/*
 * Hosts a GeneralWebViewFragment that shows a titled web page. Callers build the launch Intent
 * with createIntent. loadIntentArgs reads the same two extras back into title and url, and
 * onCreate hands them to the fragment it adds. Back-key presses are logged before normal handling.
 */
package com.cybeno.greatwall.views.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import com.cybeno.greatwall.base.ui.activity.BaseActivity;
import com.cybeno.greatwall.service.GreatWallSpeedBizService;
import com.synb.topspeed.R;

public class GeneralWebViewActivity extends BaseActivity {
    private String title;
    private String url;

    /**
     * The extra keys are the fragment's own constants, and loadIntentArgs reads them back with the
     * same keys.
     */
    public static Intent createIntent(final Context context, final String title, final String url) {
        final Intent intent = new Intent(context, GeneralWebViewActivity.class);
        intent.putExtra(GeneralWebViewFragment.GeneralWebViewTitle, title);
        intent.putExtra(GeneralWebViewFragment.GeneralWebViewURL, url);
        return intent;
    }

    @Override protected void loadIntentArgs() {
        super.loadIntentArgs();
        this.title = this.getIntent().getStringExtra(GeneralWebViewFragment.GeneralWebViewTitle);
        this.url = this.getIntent().getStringExtra(GeneralWebViewFragment.GeneralWebViewURL);
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_layout);
        ButterKnife.bind(this);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the earlier one, and adding it again would stack a second copy.
        if (savedInstanceState == null)
            this.addFragment(R.id.fragment_container, GeneralWebViewFragment.newInstance(this.title, this.url));
    }

    @Override public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // This only logs the press. Returning super's result keeps the default back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            GreatWallSpeedBizService.getInstance().logPage("kGeneralWebViewOnKeyDown");
        return super.onKeyDown(keyCode, event);
    }
}
