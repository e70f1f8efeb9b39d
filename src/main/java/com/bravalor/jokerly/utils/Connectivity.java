/*
 * Reads the active network's NetworkInfo afresh on each call; nothing is cached.
 */
package com.bravalor.jokerly.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * State of the active network.
 */
public class Connectivity {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when there is no active network, and both checks treat that as false.
		return cm.getActiveNetworkInfo();
	}

	/** true when there is an active network and it is connected. */
	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** true when the active network is a mobile one on EDGE. */
	public static boolean isConnectionEdge(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Example: a mobile network on HSPA, or a Wi-Fi network, gives false. Whether the network
		// is connected is not checked here.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE;
	}
}
