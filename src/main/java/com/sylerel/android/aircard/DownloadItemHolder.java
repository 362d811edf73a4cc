/*
 * Holds the thumbnail, loading bar and title views of one download list row, together with the
 * adapter that made it.
 */
package com.sylerel.android.aircard;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**holder for child view*/
class DownloadItemHolder {
	ImageView thumbView;
	ProgressBar loadingBar;
	TextView titleView;
	final DownloadFileListProgressBarAdapter owner;
	
	DownloadItemHolder(final DownloadFileListProgressBarAdapter adapter){
		this.owner = adapter;
	}
	
}
