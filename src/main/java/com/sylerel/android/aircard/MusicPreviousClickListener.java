/*
 * Steps playback back through activity.webFiles, wrapping from the first track to the last. When
 * no network is available and wifiMode isn't 3, it shows the no-Wi-Fi screen instead.
 */
package com.sylerel.android.aircard;

import android.view.View;
import android.widget.TextView;

import com.sylerel.android.air.tools.NetworkUtils;

class MusicPreviousClickListener implements View.OnClickListener
{
	final MusicActivity activity;
	
	MusicPreviousClickListener(MusicActivity acti)
	{
		activity = acti;
	}
	
	@Override
	public void onClick(View v) {
		if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext()) && activity.wifiMode != 3) {
			activity.setContentView(R.layout.wifi_noconnected);
			activity.titleView = (TextView) activity.findViewById(R.id.text);
			activity.titleView.setText(R.string.str_no_wifi);
		} else if (activity.webFiles.size()!=0) {
			activity.currentIndex--;
			// With 5 files, going back from index 0 gives index 4.
			if (activity.currentIndex < 0)
				activity.currentIndex = activity.webFiles.size() - 1;

			activity.playTrack(activity.webFiles.get(activity.currentIndex)
					.getPath());
			activity.updatePlayPauseIcon();
		}

	}
}
