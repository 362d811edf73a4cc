/*
 * Groups the title, icon and check box views of one row for the file list adapter.
 */
package com.sylerel.android.aircard;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class FileListViewHolder {
	 
	final FileListAdapter adapter;

	FileListViewHolder(FileListAdapter adapter) {
		this.adapter = adapter;
	}
	TextView title;
	ImageView icon;
	CheckBox checkBox;

}
