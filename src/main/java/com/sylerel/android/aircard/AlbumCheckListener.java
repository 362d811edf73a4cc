/*
 * Tracks which album rows are checked in LocalAlbumListAdapter's static checkedItems map, keyed by
 * the row position fixed when the listener is built: checking adds the position and unchecking
 * removes it.
 */
package com.sylerel.android.aircard;

import android.widget.CompoundButton;

class AlbumCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private final int position;
	final LocalAlbumListAdapter adapter;

	AlbumCheckListener(LocalAlbumListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
		{
			LocalAlbumListAdapter.checkedItems.put(this.position, isChecked);
			return;
		}
		else
		{
			// The entry is removed rather than set to false, so the map only ever holds checked
			// positions.
			LocalAlbumListAdapter.checkedItems.remove(Integer.valueOf(this.position));
			return;
		}
	}
}
