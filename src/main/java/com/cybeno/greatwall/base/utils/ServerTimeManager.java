/*
 * Keeps a server-time estimate that advances with the elapsed-realtime clock. setServerTime
 * records a server timestamp with the current elapsedRealtime reading and saves both with the boot
 * count; getServerTime adds the time elapsed since that reading. On creation the saved pair is
 * reloaded, or the wall clock is used if none is saved, the base is later than now or the boot
 * count differs; creation also reserves a rowid range.
 */
package com.cybeno.greatwall.base.utils;

import android.os.SystemClock;
import android.provider.Settings;

import com.shared.base.app.core.AppConfig;
import com.shared.base.app.core.AppContext;

public class ServerTimeManager {
	private static ServerTimeManager instance = null;
	/**
	 * 上次更新时间
	 */
	private long elapsedBaseTime = 0;
	/**
	 * 服务器时间
	 */
	private long serverTime = 0;
	/**
	 * 下一个rowid
	 */
	private long nextRowId;

    private ServerTimeManager() {
		initRowIdRange();

		loadServerTime();
	}

	public static ServerTimeManager getInstance() {
		if(null != instance) {
			return instance;
		}

		instance = new ServerTimeManager();
		
		return instance;
	}
	
	/**
	 * 取得实时服务器时间
	 */
	public long getServerTime() {
		// Example: server time 1,000,000 ms saved at elapsed 50,000 ms; at elapsed 60,000 ms this
		// returns 1,010,000.
		return serverTime + (SystemClock.elapsedRealtime() - elapsedBaseTime);
	}
	
	/**
	 * 更新服务器时间
	 * @param t 新的服务器时间
	 */
	public synchronized void setServerTime(long t) {
		elapsedBaseTime = SystemClock.elapsedRealtime();
		serverTime = t;

		AppConfig.getInstance().putLong(".kServerTime", serverTime);
		AppConfig.getInstance().putLong(".kClientLocalTime", elapsedBaseTime);
		AppConfig.getInstance().putInt(".kBootCount", getBootCount());
	}

	// elapsedRealtime restarts at each boot, so a saved base only holds within the boot that saved it
	private static int getBootCount() {
		return Settings.Global.getInt(AppContext.getContext().getContentResolver(), Settings.Global.BOOT_COUNT, 0);
	}

	// 本地的rowid生产范围
	void initRowIdRange() {
		long rowIdRangeBegin = AppConfig.getInstance().getLong("NEXT_ROWID_RANGEBEGIN",0L);

		// Each construction moves the stored range start on by 10000: 0 becomes 10000 on the first
		// run and 20000 on the next, so each process starts past the previous one.
		nextRowId = rowIdRangeBegin + 10000;
		AppConfig.getInstance().putLong("NEXT_ROWID_RANGEBEGIN",nextRowId);
	}

	void loadServerTime() {
		// serverTime is still 0 when the constructor calls this, so the saved values are always
		// read then.
		if(0 != serverTime) {
			return;
		}

		serverTime = AppConfig.getInstance().getLong(".kServerTime",0L);
		elapsedBaseTime = AppConfig.getInstance().getLong(".kClientLocalTime",0L);
		// 如果服务器时间为空、或者client本地的elapsedRealtime早于本地保存的客户端时间、或者已重启，改用本地时间
		if(0 == serverTime || SystemClock.elapsedRealtime() < elapsedBaseTime
				|| AppConfig.getInstance().getInt(".kBootCount", -1) != getBootCount()) {
			serverTime = System.currentTimeMillis();
			elapsedBaseTime = SystemClock.elapsedRealtime();
		}
	}
}
