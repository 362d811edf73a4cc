/*
 * Tracks one grid position's checkbox in the adapter's checkedItems. Checking stores that position
 * as true and unchecking removes the key, so only checked positions are ever present.
 */
package com.sylerel.android.aircard;

import android.widget.CompoundButton;

class PhotoCheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	private final int position;
	final PhotoFoldersAdapter adapter;
	
	PhotoCheckChangeListener( final PhotoFoldersAdapter adapter, int pos) {
		 this.adapter = adapter;
		 this.position = pos;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
		if(isChecked){
			adapter.checkedItems.put(position, isChecked);
		}else{    	
			adapter.checkedItems.remove(position);
		}
	}
}
