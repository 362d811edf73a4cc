/*
 * Fills in a grid cell when its thumbnail finishes loading. It finds the cell's image and progress
 * views through tags made from the image URL.
 */
package com.sylerel.android.aircard;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sylerel.android.air.tools.ImageCallback;

class ThumbnailLoadCallback implements ImageCallback {
	final PhotoFoldersAdapter adapter;
	
	ThumbnailLoadCallback(final PhotoFoldersAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(Drawable image, String url) {
		// The tags are the URL plus "ImageView" or "ProgressBar". If no view in the grid carries
		// the tag, the result is dropped.
		ImageView imageView = (ImageView) adapter.gridView.findViewWithTag(url + "ImageView");
	    ProgressBar progressBar = (ProgressBar) adapter.gridView.findViewWithTag(url + "ProgressBar");
	 
	    if (imageView != null) {
	        if (image != null) {
	            imageView.setImageDrawable(image);
	        } else {
	            // A null image falls back to the default photo icon, and the progress bar is
	            // hidden either way.
	            imageView.setImageResource(R.drawable.icon_photo);
	        }
	        progressBar.setVisibility(View.GONE);
	    }
	}
}
