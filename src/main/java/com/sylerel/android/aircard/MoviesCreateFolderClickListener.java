package com.sylerel.android.aircard;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class MoviesCreateFolderClickListener implements android.content.DialogInterface.OnClickListener
{
	final MoviesActivity activity;
	private final View view;

	MoviesCreateFolderClickListener(MoviesActivity moviesactivity, View view1)
	{
		this.activity = moviesactivity;
		this.view = view1;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		EditText edittext = (EditText)this.view.findViewById(R.id.et_creatfolder);
		String s = (new StringBuilder(String.valueOf(this.activity.getCurrentDir()))).append("/").append(edittext.getText().toString()).toString();
		if (this.activity.ensureDirectory(s))
			Toast.makeText(this.activity, R.string.str_success, 1).show();
		else
			Toast.makeText(this.activity, R.string.str_fail, 1).show();
		this.activity.listDirectory(this.activity.currentDir);
		this.activity.showFolderPicker();
	}
}
