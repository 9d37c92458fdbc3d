/*
 * Process-wide registry that lazily gives each string key its own started HandlerThread and a
 * WorkerHandler bound to that thread's Looper. Later calls with the same key return the same
 * handler, so work posted under one key runs in order on one background thread.
 */
package com.cybeno.greatwall.base.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class HandlerManager {

	private static HandlerManager instance;
	private Map<String, WorkerHandler> handlers;

	private HandlerManager() {
		handlers = new HashMap<String, HandlerManager.WorkerHandler>();
	}

	public static HandlerManager getInstance() {
		if (null != instance) {
			return instance;
		}

		synchronized (HandlerManager.class) {
			if (null == instance) {
				instance = new HandlerManager();
			}
		}

		return instance;
	}

	public synchronized WorkerHandler getDefaultHandler() {
		// The default handler lives in the same map, so getHandler("key_defaulthandler") returns
		// this same handler.
		WorkerHandler handler = handlers.get("key_defaulthandler");

		if (null == handler) {
			HandlerThread ht = new HandlerThread("key = key_defaulthandler");
			// The thread must be started first: getLooper returns null for a thread that is not
			// alive, and otherwise waits until its Looper is ready.
			ht.start();

			handler = new WorkerHandler(ht.getLooper());
			handlers.put("key_defaulthandler", handler);
		}

		return handler;
	}

	public synchronized WorkerHandler getHandler(String key) {
		WorkerHandler handler = handlers.get(key);

		if (null == handler) {
			HandlerThread ht = new HandlerThread("key = " + key);
			ht.start();

			handler = new WorkerHandler(ht.getLooper());
			handlers.put(key, handler);
		}

		return handler;
	}

	public class WorkerHandler extends Handler {
		public WorkerHandler(Looper looper) {
			super(looper);
		}
	}
}
