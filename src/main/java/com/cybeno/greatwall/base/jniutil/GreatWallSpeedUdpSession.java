/*
 * Java front for a native UDP session library. Loading the class loads the greatwallspeednet
 * library through NetLibLoader and calls init(true) once, before any instance exists. Each
 * instance wraps one UdpSessionType and passes its integer code to static native functions, so two
 * instances of the same type address the same native state. Only the Tmp type calls newUdpSession
 * in its constructor.
 */
package com.cybeno.greatwall.base.jniutil;

import android.util.Base64;
import android.util.Log;

public class GreatWallSpeedUdpSession
{
	
	private final UdpSessionType sessionType;
	
	static
	{
		// ensureLoaded must come first so the native library is present when init is linked and
		// called.
		NetLibLoader.getInstance().ensureLoaded();
		init(true);
	}

	public GreatWallSpeedUdpSession(UdpSessionType type)
	{
		sessionType = type;
		if(sessionType == UdpSessionType.EUdpSessionType_Tmp)
		{
			newUdpSession();
		}
	}
	
	private static native long newUdpSession();

	private static native boolean connect(int sessionType, byte[] key, String serverIp, int port, String username, String password, int speedAccelType, int flow,int timeoutSeconds);
	
	private static native int asyncCall(int sessionType, long requestId, String method, byte[] param, int timeoutMs);
	
	private static native int getFd(int sessionType);
	
	private static native byte[] syncCall(int sessionType, long requestId, String method, byte[] param, int timeoutMs);

	private static native void notifyCall(int sessionType, long requestId, String method, byte[] param, int timeoutMs);
	
	private static native byte[] getNetData(int sessionType);
	
	private static native void sendIPPacket(int sessionType, int channel, byte[] buffer);
	
	private static native long getSessionId(int sessionType);
	
	private static native void logout(int sessionType);
	
	private static native void init(boolean isClient);
	
	private static native void startVPNSession(int sessionType);
	
	private static native String getConnId(int sessionType);

    public int sendAsyncCall(long requestId, String method, byte[] param, int timeoutMs)
    {
        return asyncCall(sessionType.getCode(), requestId, method, param, timeoutMs);
    }
    
    public String getConnectionId()
    {
        return getConnId(sessionType.getCode());
    }
    
    public void sendIpPacket(int channel, byte[] buffer)
    {
        sendIPPacket(sessionType.getCode(), channel, buffer);
    }

	/**
	 * The key arrives as Base64 and is decoded to raw bytes before connect; malformed input makes
	 * Base64.decode throw IllegalArgumentException. The timeout here is in seconds, while the call
	 * methods take milliseconds.
	 */
	public boolean loginToServer(String base64Key, String serverIp, int port, String username,
			String password, int speedAccelType, int flow,int timeoutSeconds)
	{
		byte[] key = Base64.decode(base64Key, Base64.DEFAULT);
		Log.e("udpclientsession", "loginToServer connect sessionType= " + sessionType.getCode());
		return connect(sessionType.getCode(), key,
				serverIp, port, username, password, speedAccelType, flow,timeoutSeconds);
	}

	public int getFileDescriptor()
	{
		return getFd(sessionType.getCode());
	}

	public void sendNotify(long requestId, String method, byte[] param, int timeoutMs)
	{
		notifyCall(sessionType.getCode(), requestId, method, param, timeoutMs);
	}

	public byte[] readNetData()
	{
		return getNetData(sessionType.getCode());
	}
	
	/**
	 * Returns the reply bytes from the native call, where sendAsyncCall returns only an int and
	 * sendNotify returns nothing.
	 */
	public byte[] sendSyncCall(long requestId, String method, byte[] param, int timeoutMs)
	{
		return syncCall(sessionType.getCode(), requestId, method, param, timeoutMs);
	}
	
	public long getUdpSessionId()
	{
		return getSessionId(sessionType.getCode());
	}
	
	public int getSessionType()
	{
		return sessionType.getCode();
	}

	public void logoutSession()
	{
		logout(sessionType.getCode());
	}

	public void startVpnSession()
	{
		startVPNSession(sessionType.getCode());
	}

}
