/*
 * Downloads the card configuration through SettingActivity and posts the outcome to its uiHandler
 * as a message.
 */
package com.sylerel.android.aircard;

import android.os.Message;

class ConfigFetchTask implements Runnable {
	
	final SettingActivity activity;

	ConfigFetchTask(SettingActivity act) 
	{
		activity = act;
	}
	
	@Override
	public void run() {
		Message message = Message.obtain();
		// The download runs on whatever thread runs this task; the result reaches the UI only
		// through the message.
		String configRaw = activity.downloadConfig();
		// Code 3 reports a failed download with a null obj; code 5 carries the raw config text to
		// parse.
		if (configRaw == null)
			message.what = 3;
		else
			message.what = 5;
		message.obj = configRaw;
		activity.uiHandler.sendMessage(message);
	}

}
