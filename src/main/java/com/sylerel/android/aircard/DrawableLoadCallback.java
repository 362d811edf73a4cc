package com.sylerel.android.aircard;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sylerel.android.air.tools.DrawableCallback;

class DrawableLoadCallback implements DrawableCallback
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
