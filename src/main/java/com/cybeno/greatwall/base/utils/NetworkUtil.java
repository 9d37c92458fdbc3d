/*
 * Classifies the active network and lists local IP addresses. getNetworkTypeString turns
 * ConnectivityManager's active NetworkInfo into a name, networkTypeFromName maps that name to one
 * of the NET_ codes, and getNetworkType and isWifiConnected chain the two. getLocalIpAddresses
 * walks the network interfaces separately and filters its result by the mutable SERVER_IP. The
 * class needs AppContext's context for the connectivity service, and Logger must be initialized
 * before a SocketException gets logged.
 */
package com.cybeno.greatwall.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.shared.base.app.core.AppContext;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * 网络工具类<br/>
 */
public class NetworkUtil {
	private static final String TAG = "NetworkUtil";

	/**
	 * Public and mutable; getLocalIpAddresses reads it on every call and drops any address that
	 * contains it as a substring.
	 */
	public static String SERVER_IP = "10.128.225.118";

	/**
	 * 网络类型定义：wifi，mobile，其他未知
	 */
	public static final int NET_INVALID = 0;
	public static final int NET_WIFI = 1;
	public static final int NET_MOBILE_2G = 2;
	public static final int NET_MOBILE_3G = 3;

	/**
	 * NET_MOBILE_5G is the code networkTypeFromName returns for WIMAX names.
	 */
	public static final int NET_MOBILE_4G = 4;
	public static final int NET_MOBILE_5G = 5;

	/**
	 * 将网络类型映射成int类型<br/>
	 * 分别为：无，wifi，2g，3g，4g，WIMAX
	 * 
	 * @param name 网络类型名称
	 * @return 网络类型，对应NET_INVALID，NET_WIFI，NET_MOBILE_2G，NET_MOBILE_3G，NET_MOBILE_4G，NET_MOBILE_5G
	 */
	private static int networkTypeFromName(String name) {
		// Checks run in order and match substrings, so WIFI wins over every later test; a WIMAX
		// name maps to NET_MOBILE_5G, and any other name containing MOBILE, such as "MOBILE_MMS",
		// maps to NET_MOBILE_3G.
		if (TextUtils.isEmpty(name)) {
			return NET_INVALID;
		}
		if (name.contains("WIFI")) {
			return NET_WIFI;
		} else if (name.contains("2G_")) {
			return NET_MOBILE_2G;
		} else if (name.contains("3G_")) {
			return NET_MOBILE_3G;
		} else if (name.contains("4G_")) {
			return NET_MOBILE_4G;
		}else  if (name.contains("WIMAX")) {
			return NET_MOBILE_5G;
		} else if (name.contains("MOBILE")) {
			return NET_MOBILE_3G;
		} else {
			return NET_INVALID;
		}
	}

	/**
	 * 获取本机IP地址<br/>
	 * 跳过点对点、回环、未启用及tun、dummy网卡，排序后拼接，并排除包含SERVER_IP的地址
	 * 
	 * @return 拼接后的本机IP
	 */
	public static String getLocalIpAddresses() {
		List<String> ipList = new ArrayList<String>();
		try {
			// Iterate all NICs (network interface cards)...
			for (Enumeration<?> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
				NetworkInterface networkInterface = (NetworkInterface) interfaces.nextElement();
				// A SocketException from these interface queries ends the whole walk, but the
				// addresses already collected are still sorted and returned.
				if (networkInterface.isPointToPoint() || networkInterface.isLoopback() || !networkInterface.isUp() || networkInterface.getDisplayName().indexOf("tun") != -1
						|| networkInterface.getDisplayName().indexOf("dummy") != -1) {
					continue;
				}

				// Iterate all IP addresses assigned to each card...
				for (Enumeration<?> addresses = networkInterface.getInetAddresses(); addresses.hasMoreElements(); ) {
					InetAddress inetAddress = (InetAddress) addresses.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						// Each entry is the textual form from getHostAddress, which can be IPv4 or
						// IPv6.
						ipList.add(inetAddress.getHostAddress());
					}
				}
			}
		} catch (SocketException ex) {
			Logger.error(TAG, ex.toString());
		}

		// 从小到大排序
		Collections.sort(ipList);
		StringBuilder stringBuilder = new StringBuilder();
		for (String string : ipList) {
			if (string.contains(SERVER_IP)) {
				continue;
			}
			stringBuilder.append(string);
		}
		return stringBuilder.toString();
	}

	/**
	 * 不区分子类型，统一返回WIFI
	 */
	public static String getNetworkTypeName(int type) {
		// The subtype is ignored, so every mobile case in getNetworkTypeString ends as "WIFI", and
		// networkTypeFromName then gives NET_WIFI.
		return "WIFI";
	}

	/**
	 * 获取当前网络类型
	 * 
	 * @return 当前网络类型
	 */
	public static int getNetworkType() {
		return networkTypeFromName(getNetworkTypeString());
	}

	/**
	 * 获取当前网络类型简单字符串描述<br/>
	 * 返回值为：UNKNOWN、WIFI、WIMAX、BLUETOOTH、DUMMY、ETHERNET、VPN
	 * 
	 * @return 网络类型简单字符串描述
	 */
	public static String getNetworkTypeString() {
		// Stays "UNKNOWN" when there is no ConnectivityManager or active network, when the network
		// isn't both available and CONNECTED, for an unlisted type, and when an exception is
		// thrown.
		String type = "UNKNOWN";
		try {
			Context context = AppContext.getContext();
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {

				NetworkInfo networkinfo = cm.getActiveNetworkInfo();
				if (networkinfo != null && networkinfo.isAvailable() && networkinfo.getState() == NetworkInfo.State.CONNECTED) {
					switch (networkinfo.getType()) {
						case ConnectivityManager.TYPE_WIFI :
							type = "WIFI";
							break;
						case ConnectivityManager.TYPE_MOBILE :
							type = getNetworkTypeName(networkinfo.getSubtype());
							if (!TextUtils.isEmpty(type)) {
								break;
							} else {
								type = "MOBILE";
							}
							break;
						case ConnectivityManager.TYPE_WIMAX :
							type = "WIMAX";
							break;
						case ConnectivityManager.TYPE_MOBILE_MMS :
							type = getNetworkTypeName(networkinfo.getSubtype());
							if (!TextUtils.isEmpty(type)) {
								break;
							} else {
								type = "MOBILE_MMS";
							}
							break;
						case ConnectivityManager.TYPE_MOBILE_SUPL :
							type = getNetworkTypeName(networkinfo.getSubtype());
							if (!TextUtils.isEmpty(type)) {
								break;
							} else {
								type = "MOBILE_SUPL";
							}
							break;
						case ConnectivityManager.TYPE_MOBILE_DUN :
							type = getNetworkTypeName(networkinfo.getSubtype());
							if (!TextUtils.isEmpty(type)) {
								break;
							} else {
								type = "MOBILE_DUN";
							}
							break;
						case ConnectivityManager.TYPE_MOBILE_HIPRI :
							type = getNetworkTypeName(networkinfo.getSubtype());
							if (!TextUtils.isEmpty(type)) {
								break;
							} else {
								type = "MOBILE_HIPRI";
							}
							break;
						case ConnectivityManager.TYPE_DUMMY :
							type = "DUMMY";
							break;
						case ConnectivityManager.TYPE_BLUETOOTH :
							type = "BLUETOOTH";
							break;
						case ConnectivityManager.TYPE_ETHERNET :
							type = "ETHERNET";
							break;
						case ConnectivityManager.TYPE_VPN :
							type = "VPN";
							break;
						default :
							break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * 判断网络是否已连接
	 */
	public static final boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Returns false with no active network, and also with one that isn't connected.
		return ni != null && ni.isConnected();
	}

	public static boolean isWifiConnected() {
		// Also true for a connected mobile network, because getNetworkTypeName reports "WIFI" for
		// those.
		return getNetworkType() == NetworkUtil.NET_WIFI;
	}


}
