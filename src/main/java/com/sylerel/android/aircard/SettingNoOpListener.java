/*
 * Dialog button handler that takes no action when pressed.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class SettingNoOpListener implements DialogInterface.OnClickListener {
	
	final SettingActivity activity;
	
	SettingNoOpListener(SettingActivity act) {
		activity = act;
	}
 
	@Override
	public void onClick(DialogInterface dialog, int which) {
	
	}

}
