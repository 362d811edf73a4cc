/*
 * Receives an image loaded asynchronously and sets it on the gallery view that carries the same
 * tag. It then hides the progress bar given at construction.
 */
package com.sylerel.android.aircard;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sylerel.android.air.tools.ImageCallback;

class GalleryImageCallback implements ImageCallback {
	
	final SmallGalleryAdapter adapter;
	private final ProgressBar progressBar;
	
	GalleryImageCallback(SmallGalleryAdapter galleryAdapter, ProgressBar bar) {
		adapter = galleryAdapter;
		progressBar = bar;
	}

	@Override
	public void onImageLoaded(Drawable drawable, String tag) {
		// If no view carries the tag, the image is dropped, but the progress bar is still hidden
		// below.
		ImageView image = (ImageView) adapter.gallery.findViewWithTag(tag);
		if(image != null)
			image.setImageDrawable(drawable);
		progressBar.setVisibility(View.GONE);
	}

}
