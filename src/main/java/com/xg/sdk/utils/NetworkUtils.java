/*
 * Answers questions about the active network from ConnectivityManager: whether one is connected,
 * whether that one is Wi-Fi, and what type it is.
 */
package com.xg.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		// Connection is checked first, so a Wi-Fi network that is not yet connected gives false.
		return isConnected(context) && getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The ConnectivityManager type of the active network, or -1 with none.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info == null ? -1 : info.getType();
	}
}
