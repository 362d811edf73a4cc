/*
 * Dialog button handler that requests the start script at the device's address. It then tells the
 * user to reconnect and restart, and finishes the activity on confirmation.
 */
package com.sylerel.android.aircard;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ReconnectPromptListener implements DialogInterface.OnClickListener {
	
	final WarningClickListener owner;

	ReconnectPromptListener(WarningClickListener parent) {
		owner = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String url = "http://" + owner.activity.deviceIp + "/cgi-bin/kcard_client_start.pl"; //$NON-NLS-1$ //$NON-NLS-2$

		// The result is not used, so the reconnect message appears whatever the request returns.
		SettingActivity.isReachable(url);
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
		builder.setMessage(R.string.str_pls_reconnect_and_restart_the_app)
				.setPositiveButton(R.string.str_ok, new ExitAfterReconnectListener(this)).show();
	}

}
