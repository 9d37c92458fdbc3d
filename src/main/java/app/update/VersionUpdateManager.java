/*
 * Keeps the app's single VersionInfo, restored from AppConfig on first use and saved back as JSON
 * after each refresh. refreshIfStale asks the UpdateProvider to fetch when nothing is stored or
 * the last check is over a day old. The answer arrives as a CHECKVERSION_RPC_ACTION broadcast; its
 * receiver loads the result from the provider, saves it, and sends CHECKVERSION_NEEDUPDATE when an
 * update is needed. When provider is null, requestRefresh and the receiver return without doing
 * anything.
 */
package app.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.shared.base.app.core.AppConfig;

import com.cybeno.greatwall.base.utils.JsonUtil;
import com.cybeno.greatwall.base.utils.LocalBroadcastUtils;
import com.cybeno.greatwall.base.utils.Logger;
import com.cybeno.greatwall.base.utils.ServerTimeManager;

public class VersionUpdateManager {
	private static final String TAG = "VersionUpdateManager";
	private static VersionUpdateManager instance;
	private VersionInfo versionInfo;
	/**
	 * 86,400,000 ms; checkUpdate compares the time since updateTime against this for recommended
	 * updates.
	 */
	private int intervalMillis = 24 * 60 * 60 * 1000;
	private UpdateProvider provider;

	public interface UpdateProvider {
		VersionInfo loadVersionInfo();
		/**
		 * 触发请求版本协议
		 */
		void fetchVersionInfo();
	}

	private VersionUpdateManager() {
		// Missing or unparsable stored JSON leaves versionInfo null, so getUpdateType reports 1
		// and refreshIfStale requests a fetch.
		String json = AppConfig.getInstance().getString("KEY_VERSIONUPDATE", "");
		if (!TextUtils.isEmpty(json)) {
			try {
				versionInfo = JsonUtil.fromJson(json, VersionInfo.class);
			} catch (Exception e) {
				Logger.error(TAG, e);
			}
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("CHECKVERSION_RPC_ACTION");
		LocalBroadcastUtils.registerReceiver(receiver, filter);
	}

	public static VersionUpdateManager getInstance() {
		if (instance == null) {
			synchronized (VersionUpdateManager.class) {
				if (instance == null) {
					instance = new VersionUpdateManager();
				}
			}
		}
		return instance;
	}

	public void refreshIfStale() {
		if (versionInfo == null) {
			requestRefresh();
		} else {
			long last = versionInfo.getCheckTime();
			long now = ServerTimeManager.getInstance().getServerTime();
			// 超过1天没有检测过版本信息，则请求版本更新信息
			if (now - last > 24 * 60 * 60 * 1000) {
				requestRefresh();
			}
		}
	}

	public void saveVersionInfo(VersionInfo versionInfo) {
		if (this.versionInfo != null) {
			// Carries over the previous updateTime, so a refresh keeps the interval timing for
			// recommended updates.
			versionInfo.setUpdateTime(this.versionInfo.getUpdateTime());
		}
		// Stamping checkTime here makes refreshIfStale wait another day.
		versionInfo.setCheckTime(ServerTimeManager.getInstance().getServerTime());
		this.versionInfo = versionInfo;
		AppConfig.getInstance().putString("KEY_VERSIONUPDATE", JsonUtil.toJson(versionInfo));
	}

	public int getIntervalMillis() {
		return intervalMillis;
	}

	public void requestRefresh() {
		if (provider != null) {
			provider.fetchVersionInfo();
		}
	}

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

	// 当前版本更新状态，默认不需要更新
	public int getUpdateType() {
		if (versionInfo != null) {
			return versionInfo.getUpdateType();
		}
		return 1;
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (null == provider) {
				return;
			}
			VersionInfo info = provider.loadVersionInfo();
			if (null != info) {
				// 保存结果，需要更新时广播通知
				saveVersionInfo(info);
				// versionInfo is now info, so this tests the result just saved.
				if (versionInfo.getUpdateType() != 1) {
					LocalBroadcastUtils.sendBroadcast(new Intent("CHECKVERSION_NEEDUPDATE"));
				}
			}
		}
	};
}
