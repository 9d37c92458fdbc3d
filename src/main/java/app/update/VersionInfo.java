/*
 * Holds the recommended and forced version strings plus check and update timestamps. It compares
 * both versions with the running app's version as packed integers to classify the needed update.
 * The parsed codes and the resulting type are computed on first request and reused after that.
 */
package app.update;

import android.text.TextUtils;

import com.shared.base.app.core.AppContext;

import com.cybeno.greatwall.base.utils.Logger;

public class VersionInfo {
	private static final String TAG = "VersionInfo";
	private static int currentVersion;
	private long checkTime;
	private long updateTime;
	private String recommendVersion;
	private String forceVersion;

	private transient int cachedUpdateType = -1;
	static {
		// Computed once, when the class loads.
		currentVersion = parseVersion(AppContext.getVersionName());
	}
	// 把x.y.z转成 x*10000 + y*100 + z
	private static int parseVersion(String version) {
		if (TextUtils.isEmpty(version)) {
			return 0;
		}
		// Example: "2.5.13" gives 20000 + 500 + 13 = 20513, and "3.1" gives 30100. Parts past the
		// third are ignored.
		String[] versionParts = version.split("\\.");
		int res = 0;
		try {
			// A string made only of dots splits to an empty array and gives 0.
			if (versionParts.length <= 0) {
				return res;
			}
			int factor = 10000;
			for (int i = 0; i < 3; i++) {
				if (versionParts.length > i) {
					res += Integer.parseInt(versionParts[i]) * factor;
				}
				factor /= 100;
			}
		} catch (Exception e) {
			// 版本号格式有误
			Logger.error(TAG, e);
			// A non-numeric part stops parsing and keeps the sum so far, e.g. "2.x.1" gives 20000.
			return res;
		}
		return res;
	}

	/**
	 * -1 means not parsed yet.
	 */
	private int recommendCode = -1;
	private int forceCode = -1;

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getRecommendCode() {
		if (recommendCode < 0) {
			recommendCode = parseVersion(recommendVersion);
		}
		return recommendCode;
	}

	public int getForceCode() {
		if (forceCode < 0) {
			forceCode = parseVersion(forceVersion);
		}
		return forceCode;
	}

	// 3: 强制更新, 2: 推荐更新, 1: 不需要更新
	public int getUpdateType() {
		if (cachedUpdateType < 0) {
			// Forced is checked first: current 10203 with force 10300 and recommend 20000 yields
			// 3, not 2.
			if (currentVersion < getForceCode()) {
				cachedUpdateType = 3;
			} else if (currentVersion < getRecommendCode()) {
				cachedUpdateType = 2;
			} else {
				cachedUpdateType = 1;
			}
		}
		return cachedUpdateType;
	}
}
