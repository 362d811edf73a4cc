/*
 * Dialog button handler that finishes the setting activity when pressed.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class FinishSettingListener implements DialogInterface.OnClickListener {
	
	final SettingActivity activity;
	
	FinishSettingListener(SettingActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
