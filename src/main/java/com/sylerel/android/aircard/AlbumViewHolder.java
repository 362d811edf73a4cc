/*
 * Holds one album row's check box, image and text views, plus a reference to its adapter.
 */
package com.sylerel.android.aircard;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder
{
	CheckBox checkBox;
	ImageView imageView;
	TextView textView;
	final LocalAlbumListAdapter adapter;

	AlbumViewHolder(LocalAlbumListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
