package com.sylerel.android.aircard;

import android.content.DialogInterface;

class MoviesFolderPickerCancelListener implements android.content.DialogInterface.OnClickListener
{
	final MoviesActivity activity;

	MoviesFolderPickerCancelListener(MoviesActivity moviesactivity)
	{
		this.activity = moviesactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		this.activity.fileListAdapter.clearCheckedItems();
		this.activity.fileListAdapter.notifyDataSetChanged();
	}
}
