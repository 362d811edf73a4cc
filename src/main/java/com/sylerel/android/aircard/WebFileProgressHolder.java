/*
 * Groups the title, icon and progress bar views of one row for the web file progress adapter.
 */
package com.sylerel.android.aircard;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class WebFileProgressHolder {
	
	final WebFileListProgressBarAdapter adapter;

	WebFileProgressHolder(WebFileListProgressBarAdapter adapter) {
		this.adapter = adapter;
	}
	
	TextView title;
	ImageView icon;
	ProgressBar progressBar;
}
