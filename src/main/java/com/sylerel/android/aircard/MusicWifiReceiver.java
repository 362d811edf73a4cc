/*
 * Reacts to Wi-Fi broadcasts for MusicActivity. A WIFIMODE of 0, which is also what getInt returns
 * for a missing extra, sends code 2. A new AIRCARDIP address rebuilds baseUrl and sends code 11 so
 * the list is reloaded.
 */
package com.sylerel.android.aircard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class MusicWifiReceiver extends BroadcastReceiver
{
	final MusicActivity activity;
	
	MusicWifiReceiver(MusicActivity acti)
	{
		activity = acti;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Bundle bdn = intent.getExtras();
			if (bdn != null) {
				activity.wifiMode = bdn.getInt("WIFIMODE");
				if (activity.wifiMode == 0) {
					Message msg = Message.obtain();
					msg.what = 2;
					activity.uiHandler.sendMessage(msg);
				} else {
					// A broadcast that repeats the current address sends nothing, so the list is
					// reloaded only when the address changes.
					if( activity.ipAddress.equals( bdn.getString("AIRCARDIP") ) == false )
					{
						activity.ipAddress = bdn.getString("AIRCARDIP");
						activity.baseUrl = String.format("http://%s/cgi-bin/wifi_filelist?fn=/%s/",
								activity.ipAddress,
								activity.sdPath );
						
						Message msg = Message.obtain();
						msg.what = 11;
						activity.uiHandler.sendMessage(msg);
					}
				}
			}
		}
	}
}
