/*
 * Reconnect-prompt button handler that finishes the activity held by the warning listener owning
 * the prompt.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class ExitAfterReconnectListener implements DialogInterface.OnClickListener {
	
	final ReconnectPromptListener owner;

	ExitAfterReconnectListener(ReconnectPromptListener parent) {
		owner = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int settingValue) {
		owner.owner.activity.finish();
	}
	
}
