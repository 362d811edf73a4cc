/*
 * Mirrors one row's check box into WebFileListCheckBoxAdapter's static checked-items map. That map
 * is shared by every adapter instance.
 */
package com.sylerel.android.aircard;

import android.widget.CompoundButton;

class WebFileCheckListener implements CompoundButton.OnCheckedChangeListener {
	
final WebFileListCheckBoxAdapter adapter;
	
	WebFileCheckListener(WebFileListCheckBoxAdapter listAdapter, int itemPosition) {
		adapter = listAdapter;
		position = itemPosition;
	}
	
	private final int position;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking stores the position with the value true, and unchecking removes it. Unchecked
		// rows therefore have no entry.
		if(isChecked)
			WebFileListCheckBoxAdapter.checkedItems.put(position, isChecked);
		else
			WebFileListCheckBoxAdapter.checkedItems.remove(Integer.valueOf(position));

	}

}
