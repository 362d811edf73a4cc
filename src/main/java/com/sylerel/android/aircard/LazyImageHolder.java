/*
 * Holds a gallery item view and finds its image view only on the first getImage call. Later calls
 * reuse the cached reference.
 */
package com.sylerel.android.aircard;

import android.view.View;
import android.widget.ImageView;

public class LazyImageHolder {
	
	final SmallGalleryAdapter adapter;
	private View view;
	private ImageView image;
	public ImageView getImage() {
		if(image == null)
			image = (ImageView)view.findViewById(R.id.smallimage);
		return image;
	}

	public LazyImageHolder(SmallGalleryAdapter galleryAdapter, View view) {
		adapter = galleryAdapter;
		this.view = view;
	}
	
}
