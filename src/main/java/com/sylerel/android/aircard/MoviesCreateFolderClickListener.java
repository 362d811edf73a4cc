/*
 * Confirm handler of the movies create-folder dialog. It reads the typed name from the dialog's
 * view, creates that folder under MoviesActivity's current directory and reports the outcome in a
 * toast. It then lists the directory again and reopens the folder picker.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class MoviesCreateFolderClickListener implements android.content.DialogInterface.OnClickListener
{
	final MoviesActivity activity;
	/**
	 * The inflated dialog content; et_creatfolder must be inside it, or findViewById returns null.
	 */
	private final View view;

	MoviesCreateFolderClickListener(MoviesActivity activity, View view)
	{
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		EditText newFolder = (EditText)this.view.findViewById(R.id.et_creatfolder);
		// The name is joined as typed. For example, /sdcard/Movies with Clips gives
		// /sdcard/Movies/Clips, and an empty name gives /sdcard/Movies/.
		String path = this.activity.getCurrentDir() + "/" + newFolder.getText().toString();
		if (this.activity.ensureDirectory(path))
			Toast.makeText(this.activity, R.string.str_success, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(this.activity, R.string.str_fail, Toast.LENGTH_LONG).show();
		// The listing is redone on success and on failure alike, so the picker shows the folder's
		// current contents.
		this.activity.listDirectory(this.activity.currentDir);
		this.activity.showFolderPicker();
	}
}
