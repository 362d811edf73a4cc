/*
 * Shows a loaded bitmap in the gallery cell whose tag equals the image URL, then hides the
 * progress bar passed in at construction.
 */
package com.sylerel.android.aircard;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sylerel.android.air.tools.BitmapCallback;

class BitmapLoadCallback implements BitmapCallback
{
	final InternetGalleryAdapter adapter;
	private final ProgressBar progressBar;

	BitmapLoadCallback(InternetGalleryAdapter adapter, ProgressBar progressBar)
	{
		this.adapter = adapter;
		this.progressBar = progressBar;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url)
	{
		// The view is found by its URL tag rather than held directly. If no cell carries that tag
		// any longer, the bitmap is dropped, but the progress bar is still hidden.
		ImageView imageView = (ImageView)this.adapter.gallery.findViewWithTag(url);
		if (imageView != null)
			imageView.setImageBitmap(bitmap);
		this.progressBar.setVisibility(View.GONE);
	}
}
