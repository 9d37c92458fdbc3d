/*
 * Loads the greatwallspeednet native library once, in the class's static initializer, and logs an
 * UnsatisfiedLinkError instead of rethrowing it, so class loading succeeds and later native calls
 * fail. getInstance is a lazily created singleton guarded by double-checked locking.
 */
package com.cybeno.greatwall.base.jniutil;

import android.util.Log;

public class NetLibLoader
{
    private static final String TAG = "NetLibLoader";
    
    private static NetLibLoader instance;

    static
    {
        try
        {
            System.loadLibrary("greatwallspeednet");
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.e(TAG, e.toString());
        }
    }
    
    public static NetLibLoader getInstance()
    {
        if (instance == null)
        {
            synchronized (NetLibLoader.class)
            {
                if (instance == null)
                {
                    instance = new NetLibLoader();
                }
            }
        }
        
        return instance;
    }
    
    public void ensureLoaded()
    {
        // Calling this forces the static initializer that loads the native library.
    }
}
