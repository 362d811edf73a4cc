/*
 * Mirrors one row's check box into FileListAdapter's static checked-items map. That map is shared
 * by every adapter instance.
 */
package com.sylerel.android.aircard;

import android.widget.CompoundButton;

class FileCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final FileListAdapter adapter;

	FileCheckListener(FileListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	private final int position;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Checking stores the row's position with the value true, and unchecking removes it. Only
		// checked rows stay as keys.
		if(isChecked)
			FileListAdapter.checkedItems.put(position, isChecked);
		else
			FileListAdapter.checkedItems.remove(Integer.valueOf(position));

	}

}
