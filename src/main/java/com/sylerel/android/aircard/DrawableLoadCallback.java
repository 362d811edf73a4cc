package com.sylerel.android.aircard;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sylerel.android.air.tools.ImageCallback;

class DrawableLoadCallback implements ImageCallback
{
	private final ProgressBar progressBar;
	final ImageAndTextListAdapter adapter;

    DrawableLoadCallback(ImageAndTextListAdapter imageandtextlistadapter, ProgressBar progressbar)
	{
		this.adapter = imageandtextlistadapter;
		this.progressBar = progressbar;
	}

	@Override
	public void onImageLoaded(Drawable drawable, String s)
	{
		ImageView imageview = (ImageView)this.adapter.gridView.findViewWithTag(s);
		if (imageview != null)
		{
			imageview.setImageDrawable(drawable);
			this.progressBar.setVisibility(8);
		}
	}
}
