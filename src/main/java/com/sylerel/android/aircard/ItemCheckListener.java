/*
 * Tracks which image-and-text items are checked in ImageAndTextListAdapter's static checkedItems
 * map, keyed by the position fixed when the listener is built.
 */
package com.sylerel.android.aircard;

import android.widget.CompoundButton;

class ItemCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private final int position;
	final ImageAndTextListAdapter adapter;

	ItemCheckListener(ImageAndTextListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
		{
			ImageAndTextListAdapter.checkedItems.put(this.position, isChecked);
			return;  
		}
		else
		{
			// Unchecking removes the entry instead of storing false, so only checked positions
			// remain as keys.
			ImageAndTextListAdapter.checkedItems.remove(Integer.valueOf(this.position));
			return;
		}
	}
}
