/*
 * Grid adapter that shows PhotosActivity's localPhotos as 96 by 96 centre-cropped images. It holds
 * the list object that localPhotos referred to at construction. Items added to that list are seen
 * once the grid redraws, but if localPhotos is later pointed at a new list, this adapter does not
 * see it.
 */
package com.sylerel.android.aircard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import com.sylerel.android.air.tools.ThumbnailLoader;
import java.util.List;

/**
 * The pick-photos dialog's grid: one small image of each photo the dialog offers.
 */
class ImageAdapter extends BaseAdapter {
	private final Context context;
	private final List<FileProperties> photos;

	ImageAdapter(Context context) {
		this.context = context;
		// The context must be a PhotosActivity, or the cast throws ClassCastException.
		this.photos = ((PhotosActivity) context).localPhotos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when rows before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// Reuses a recycled view when the grid offers one; only a new view needs its size and
		// scale type set, because a recycled view keeps them.
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(96, 96));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The image is loaded again on every call, on the calling thread, recycled view or not.
		imageView.setImageBitmap(ThumbnailLoader.loadScaledLocal(photos.get(position).getPath(), 96, 96));
		return imageView;
	}
}
