/*
 * Keeps the adapter's static checked-items map in step with one row's check box. The map is shared
 * by every adapter instance.
 */
package com.sylerel.android.aircard;

import android.widget.CompoundButton;

class FileCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
	
	final FileListCheckBoxAdapter adapter;

	FileCheckBoxListener(FileListCheckBoxAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * Fixed at construction, so a listener always reports the row it was made for.
	 */
	private final int position;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checked positions are stored, each with the value true. Unchecking removes the key,
		// so an unchecked row has no entry.
		if(isChecked)
			FileListCheckBoxAdapter.checkedItems.put(position, isChecked);
		else
			FileListCheckBoxAdapter.checkedItems.remove(Integer.valueOf(position));
	}

}
