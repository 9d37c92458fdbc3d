/*
 * Threads are started as daemons, so they do not keep the JVM from exiting.
 */
package com.cybeno.greatwall.base.utils;

/**
 * Starts named background threads.
 */
public class ThreadUtils {
    public static void startThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }
}
