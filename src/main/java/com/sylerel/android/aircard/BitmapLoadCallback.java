package com.sylerel.android.aircard;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sylerel.android.air.tools.BitmapCallback;

class BitmapLoadCallback implements BitmapCallback
{
	final InternetGalleryAdapter adapter;
	private final ProgressBar progressBar;

	BitmapLoadCallback(InternetGalleryAdapter internetgalleryadapter, ProgressBar progressbar)
	{
		this.adapter = internetgalleryadapter;
		this.progressBar = progressbar;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String s)
	{
		ImageView imageview = (ImageView)this.adapter.gallery.findViewWithTag(s);
		if (imageview != null)
			imageview.setImageBitmap(bitmap);
		this.progressBar.setVisibility(8);
	}
}
