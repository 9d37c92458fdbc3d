/*
 * Registers a local broadcast receiver from onCreate to onDestroy. The receiver routes logout and
 * update-needed actions to onLogout and checkUpdate, then passes every received intent to
 * onBroadcast. checkUpdate also runs on each resume and uses VersionUpdateManager's state to
 * decide whether to call onVersionUpdate.
 */
package app.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import app.update.VersionUpdateManager;

import com.cybeno.greatwall.base.utils.ServerTimeManager;

public class LogoutReceiverActivity extends BaseLifecycleFragment {
	private Handler handler = new Handler();
	protected void checkUpdate() {
		if (!isCheckEnabled()) {
			return ;
		}
		// This may ask the provider for fresh data, but the answer arrives later by broadcast, so
		// the type read next comes from saved data.
		VersionUpdateManager.getInstance().refreshIfStale();
		int type = VersionUpdateManager.getInstance().getUpdateType();
		boolean needUpdate = false;
		// 2: 推荐更新，超过间隔时间才提示
		if (type == 2) {
			long now = ServerTimeManager.getInstance().getServerTime();
			// Type 2 comes only from a stored VersionInfo, so getVersionInfo() is non-null here.
			long updateTime = VersionUpdateManager.getInstance().getVersionInfo().getUpdateTime();
			// Example: with the default interval of 86,400,000 ms, an updateTime 90,000,000 ms
			// before server time prompts, while 80,000,000 ms does not.
			if (now - updateTime > VersionUpdateManager.getInstance().getIntervalMillis()) {
				needUpdate = true;
			}
		} else if (type == 3) {
			// 3: 强制更新
			needUpdate = true;
		}
		if (needUpdate) {
			onVersionUpdate(type);
		}
	}

	protected void onVersionUpdate(int type) {

	}

	/**
	 * Extra actions added here join the filter before registration in onCreate, and their intents
	 * reach onBroadcast.
	 */
	protected void registerActions(IntentFilter filter) {
		
	}

	public void showToast(int resId) {
		Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	protected void onBroadcast(Intent intent) {

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_LOGOUT".equals(intent.getAction())) {
				onLogout();
			} else if ("CHECKVERSION_NEEDUPDATE".equals(intent.getAction())) {
				checkUpdate();
			}
			// Runs for every action, including the two handled above.
			onBroadcast(intent);
		}
	};
	// 子类要检查更新，返回true
	protected boolean isCheckEnabled() {
		return true;
	}

	public void onLogout() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_LOGOUT");
		filter.addAction("CHECKVERSION_NEEDUPDATE");
		registerActions(filter);
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, pairing with the registration in onCreate.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		checkUpdate();
	}
}
