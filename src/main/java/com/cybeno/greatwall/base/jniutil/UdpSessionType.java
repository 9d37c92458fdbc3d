/*
 * Session kinds whose integer codes 0 to 3 are what GreatWallSpeedUdpSession passes to its native
 * calls.
 */
package com.cybeno.greatwall.base.jniutil;

public enum UdpSessionType
{
	EUdpSessionType_Access(0),
	EUdpSessionType_Rpc(1),
	EUdpSessionType_Mapping(2),
	EUdpSessionType_Tmp(3);
	
	private final int code;
	
	private UdpSessionType(int value)
	{
		code = value;
	}
	
	public int getCode()
	{
		return code;
	}
}
