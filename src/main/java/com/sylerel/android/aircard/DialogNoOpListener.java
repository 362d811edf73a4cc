/*
 * Dialog button handler that takes no action when pressed; it only holds the warning listener that
 * created it.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class DialogNoOpListener implements DialogInterface.OnClickListener {
	
	final WarningClickListener owner;

	DialogNoOpListener(WarningClickListener parent) {
		owner = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		return;
	}

}
