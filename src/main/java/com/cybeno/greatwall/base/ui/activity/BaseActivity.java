/*
 * Subclasses override loadIntentArgs to read their extras. It runs right after super.onCreate, so
 * a subclass's own onCreate code that follows its super call can already use those values.
 */
package com.cybeno.greatwall.base.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Activity base: reads the intent arguments before the subclass builds its views, and hosts
 * fragments in a container.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentArgs();
    }

    protected void loadIntentArgs() {
    }

    /**
     * The transaction adds rather than replaces, so repeated calls stack fragments in the
     * container. commit() is asynchronous, so the fragment is not yet attached when this returns.
     */
    protected void addFragment(int containerId, Fragment fragment) {
        getFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }
}
