/*
 * Decides whether the app treats the network as usable from the Wi-Fi connection state alone, so a
 * mobile data link by itself yields false.
 */
package com.sylerel.android.air.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils {
	// The emulator always counts as connected; otherwise Wi-Fi must be connected.
	public static boolean isNetworkAvailable(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Short-circuit evaluation means that on a matching hardware name the Wi-Fi state is never
		// read.
		if(Build.HARDWARE.contains("goldfish")|| connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
			return true;
		else
			return false;
	}
}
