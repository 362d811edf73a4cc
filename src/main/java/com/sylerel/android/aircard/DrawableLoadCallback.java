/*
 * Shows a loaded drawable in the grid cell tagged with its URL and hides the progress bar passed
 * in at construction.
 */
package com.sylerel.android.aircard;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sylerel.android.air.tools.ImageCallback;

class DrawableLoadCallback implements ImageCallback
{
	private final ProgressBar progressBar;
	final ImageAndTextListAdapter adapter;

    DrawableLoadCallback(ImageAndTextListAdapter adapter, ProgressBar progressBar)
	{
		this.adapter = adapter;
		this.progressBar = progressBar;
	}

	@Override
	public void onImageLoaded(Drawable drawable, String url)
	{
		ImageView imageView = (ImageView)this.adapter.gridView.findViewWithTag(url);
		// The progress bar is hidden only when a cell with this URL tag exists. When no cell has
		// that tag, the drawable is dropped and the bar stays visible.
		if (imageView != null)
		{
			imageView.setImageDrawable(drawable);
			this.progressBar.setVisibility(View.GONE);
		}
	}
}
