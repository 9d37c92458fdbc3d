/*
 * In onCreate the application records itself for getInstance, fills AppContext and listens for
 * system connectivity changes. It turns each change into a local "action_network_on" or
 * "action_network_off" broadcast. getInstance returns null until onCreate has run.
 */
package vpn.sdk.core.app.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cybeno.greatwall.base.utils.LocalBroadcastUtils;
import com.cybeno.greatwall.base.utils.NetworkUtil;
import com.shared.base.app.core.AppContext;

/**
 * Application base: sets up AppContext and relays connectivity changes as local broadcasts.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static void runOnUiThread(Runnable runnable) {
        AppContext.runOnMainThread(runnable);
    }

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action follows NetworkUtil's current answer, not the intent's extras, so every
            // change event yields exactly one of the two actions.
            LocalBroadcastUtils.sendBroadcastAction(NetworkUtil.isNetworkConnected()
                    ? "action_network_on" : "action_network_off");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come before any use of AppConfig or the AppContext helpers, which read the context
        // stored here.
        AppContext.init(this);
        getApplicationContext().registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
