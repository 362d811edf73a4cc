/*
 * Displays a list of FileProperties entries as gallery cells, each with a thumbnail and a progress
 * bar. getView reuses row views through a GalleryViewHolder stored in the view's tag. It rewrites
 * each entry's path and asks the shared ThumbnailLoader for a bitmap sized to the display, passing
 * a BitmapLoadCallback bound to this adapter and the row's progress bar. A null result means the
 * thumbnail is not ready yet, so the spinner stays visible.
 */
package com.sylerel.android.aircard;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sylerel.android.air.tools.MyGallery;
import com.sylerel.android.air.tools.ThumbnailLoader;

import java.util.List;

public class InternetGalleryAdapter extends BaseAdapter {
	private List items;
	private Display display;
	private Context context;
	private ThumbnailLoader loader;
	
	MyGallery gallery;
	
	public InternetGalleryAdapter(Context context, List items, Display display,MyGallery gallery) {
		this.items = items;
		this.context = context;
		this.display = display;
		this.gallery = gallery;
		// There is one loader per adapter, so every getView call on this adapter goes through the
		// same instance.
		loader = new ThumbnailLoader();
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		
		GalleryViewHolder holder;
		
		if (view == null) {
			// Inflate the gallery row and store it in a view holder for easy access
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.galleryitem, null);
			holder = new GalleryViewHolder(this, view);
			view.setTag(holder);
		} else {
			holder = (GalleryViewHolder) view.getTag();
		}
		
		// Every element of items must be a FileProperties, or this cast throws ClassCastException.
		String filepath = ((FileProperties) items.get(position)).getPath();
		String replacement = "/cgi-bin/thumbNail_android?fn=/www/";
		filepath = filepath.replace(replacement, "/");
		
		String size = Long.toString(((FileProperties) items.get(position)).getSize());
		
		ImageView image = holder.getImageView();
		// Recycled views show different positions over time, so the tag records which path this
		// ImageView currently stands for.
		image.setTag(filepath);
		
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		Bitmap thumbnail = loader.loadThumbnail(filepath, size, 1, display.getWidth(), display.getHeight(), new BitmapLoadCallback(this, progressBar));
		
		// Visibility is set in both branches because a recycled row keeps the spinner state of the
		// entry it showed before.
		if (thumbnail == null) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			image.setImageBitmap(thumbnail);
			progressBar.setVisibility(View.GONE);
		}

		return view;
	}

}
