/*
 * Static shortcuts that send register, unregister and broadcast calls to the LocalBroadcastManager
 * for AppContext's context, so intents reach only receivers registered with that same in-process
 * manager.
 */
package com.cybeno.greatwall.base.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.shared.base.app.core.AppContext;

public class LocalBroadcastUtils {
	/**
	 * Pass the same receiver instance that was registered; unregistering removes it from every
	 * filter it was registered with.
	 */
	public static void unregisterReceiver(BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(receiver);
	}

	public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(receiver, filter);
	}

	public static void sendBroadcast(Intent intent) {
		LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
	}

	public static void sendBroadcastAction(String action) {
		Intent intent = new Intent(action);
		LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
	}
}
