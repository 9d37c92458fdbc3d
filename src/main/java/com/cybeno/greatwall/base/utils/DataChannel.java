/*
 * Callback contract for a data channel: it takes byte input tagged with a channel number, reports
 * its id, and receives typed notifications.
 */
package com.cybeno.greatwall.base.utils;

public interface DataChannel {
	public static final int ACCESSTYPE_UDP = 1;
	public static final int ACCESSTYPE_TCP = 2;
	public static final int EUdpCmdType_SessionClose = 1;
	
	void handleInputData(byte[] data, int channel);
	
	int getChannelId();
	
	public void onNotify(int type, int ntfType, String remoteHost,
			String remoteid, byte[] buf);
}
