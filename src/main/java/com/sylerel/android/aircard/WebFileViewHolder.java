/*
 * Groups the title and icon views of one row for the web file list adapter.
 */
package com.sylerel.android.aircard;

import android.widget.ImageView;
import android.widget.TextView;

class WebFileViewHolder {
	
	final WebFileListAdapter adapter;

	WebFileViewHolder(WebFileListAdapter adapter) {
		this.adapter = adapter;
	}

	TextView title;
	ImageView icon;

}
