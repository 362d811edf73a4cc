/*
 * Confirms the create-folder dialog. It reads the name typed into the dialog's own view, asks
 * ensureDirectory to create it under the current folder and shows a success or failure toast. In
 * either case the folder list is reloaded and the picker reopened, so the result is visible.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class MusicCreateFolderClickListener implements DialogInterface.OnClickListener
{
    final MusicActivity activity;

	private final View view;
	MusicCreateFolderClickListener (MusicActivity parentActivity, View v)
	{
		this.activity = parentActivity;
		this.view = v;
	}
	@Override
	public void onClick (DialogInterface dialog, int which)
	{
		EditText edittext = (EditText)view.findViewById(R.id.et_creatfolder);
		// Example: current folder "/sdcard/Music" and input "Live" give "/sdcard/Music/Live"; an
		// empty input passes "/sdcard/Music/".
		if (this.activity.ensureDirectory(this.activity.getCurrentFolder()+"/"+edittext.getText().toString())) {
			Toast.makeText(this.activity, R.string.str_success, Toast.LENGTH_LONG).show();	
		} else {
			Toast.makeText(this.activity, R.string.str_fail, Toast.LENGTH_LONG).show();
		}
		this.activity.loadLocalFolder(this.activity.currentFolder);
    	this.activity.showFolderPicker();
	}
}
