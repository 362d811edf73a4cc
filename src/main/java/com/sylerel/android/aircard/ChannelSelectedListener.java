/*
 * Stores the Wi-Fi channel picked in a spinner on the setting activity as text, and ignores a
 * cleared selection.
 */
package com.sylerel.android.aircard;

import android.view.View;
import android.widget.AdapterView;

public class ChannelSelectedListener implements AdapterView.OnItemSelectedListener 
{

	final SettingActivity activity;
	
	public ChannelSelectedListener(SettingActivity act) {
		activity = act;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Spinner positions count from zero and channels from one, so position 5 stores "6".
		activity.wifiChannel = Integer.toString(position + 1);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
}
