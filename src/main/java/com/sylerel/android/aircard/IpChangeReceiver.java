/*
 * Broadcast receiver that acts when an intent reports a device address different from the one the
 * setting activity holds. It stores the new device and host addresses, then asks the UI handler to
 * reload the configuration.
 */
package com.sylerel.android.aircard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class IpChangeReceiver extends BroadcastReceiver {
	
	final SettingActivity activity;
	
	IpChangeReceiver(SettingActivity act) 
	{
		activity = act;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
    	if(intent != null)
    	{
    		Bundle bundle = intent.getExtras();
    		if(bundle == null)
    			return;
    		
    		// A bundle without AIRCARDIP yields null, which counts as a change and is stored.
    		if(activity.deviceIp.equals(bundle.getString("AIRCARDIP")) == false)
    		{
    			activity.deviceIp = bundle.getString("AIRCARDIP");
    			activity.receiverIp = bundle.getString("HOSTIP");
    			Message message = Message.obtain();
        		// SettingMessageHandler answers code 11 by posting loadConfigTask to the worker
        		// handler.
        		message.what = 11;
        		activity.uiHandler.sendMessage(message);    			
    			
    		}
    	}

	}
}
