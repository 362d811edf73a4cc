/*
 * Cancel handler of the movies folder picker: it unchecks every item in the file list adapter and
 * redraws the list, so nothing stays selected.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class MoviesFolderPickerCancelListener implements android.content.DialogInterface.OnClickListener
{
	final MoviesActivity activity;

	MoviesFolderPickerCancelListener(MoviesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.activity.fileListAdapter.clearCheckedItems();
		this.activity.fileListAdapter.notifyDataSetChanged();
	}
}
