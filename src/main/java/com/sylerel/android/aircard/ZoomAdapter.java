/*
 * Single-item adapter: every getView call loads the bitmap at imagePath through ThumbnailLoader
 * and wraps it in a new fill-parent ZoomImageView given the bitmap's width and height.
 */
package com.sylerel.android.aircard;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.sylerel.android.air.tools.ThumbnailLoader;
import com.sylerel.android.air.tools.ZoomImageView;

public class ZoomAdapter extends BaseAdapter {
	private Context context;
	private String imagePath;

	public ZoomAdapter(String imagePath, Context context) {
		this.context = context;
		this.imagePath = imagePath;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int pos) {
		// No item object backs the one row.
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup vg) {
		// The loader must return a bitmap; a null result makes the next line throw.
		final Bitmap bitmap = ThumbnailLoader.loadLocalBitmap(imagePath, 1);
		ZoomImageView ziv = new ZoomImageView(context, bitmap.getWidth(),bitmap.getHeight());
		ziv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.FILL_PARENT));
		ziv.setImageBitmap(bitmap);
		return ziv;
	}
}
