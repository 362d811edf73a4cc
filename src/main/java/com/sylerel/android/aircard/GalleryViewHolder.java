/*
 * Wraps one gallery item view and finds its image view by id on the first request, then reuses
 * that reference.
 */
package com.sylerel.android.aircard;

import android.view.View;
import android.widget.ImageView;

public class GalleryViewHolder
{
	private ImageView imageView;
	private View itemView;
	final InternetGalleryAdapter adapter;
	
	public GalleryViewHolder(InternetGalleryAdapter adapter, View view)
	{
		this.adapter = adapter;
		this.itemView = view;
	}

	public ImageView getImageView()
	{
		// The lookup runs only while the field is null, so a missing view is looked up again on
		// the next call.
		if (this.imageView == null)
			this.imageView = (ImageView)this.itemView.findViewById(R.id.image);
		return this.imageView;
	}
}
