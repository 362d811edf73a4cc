/*
 * Feeds a Gallery with 180 by 180 thumbnails of FileProperties items, reusing row views through a
 * LazyImageHolder kept in each row's tag. Each bind asks AsyncImageLoader for the item's path and
 * size. A cached Drawable is shown at once. Otherwise a placeholder and spinner stay up, and the
 * loader is handed a GalleryImageCallback built with this adapter and the row's progress bar.
 */
package com.sylerel.android.aircard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sylerel.android.air.tools.AsyncImageLoader;

import java.util.List;

public class SmallGalleryAdapter extends BaseAdapter {
	
	private List items;
	private Context context;
	Gallery gallery;
	private AsyncImageLoader imageLoader;
	private Display display;

	public SmallGalleryAdapter(Context context,List arrayList,Display display,Gallery gallery) {
		this.items=arrayList;
		this.context=context;
		this.display=display;
		this.gallery=gallery;
		imageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		new ImageView(context);
		View row = convertView;
		LazyImageHolder holder;
		
		if(row == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.smallgalleryitem, null);
			row.setLayoutParams(new Gallery.LayoutParams(180, 180));
			holder = new LazyImageHolder(this,row);
			row.setTag(holder);
		}else{
			holder = (LazyImageHolder)row.getTag();
		}
		
		// Items must be FileProperties; any other element type throws ClassCastException here.
		String fullpath = ((FileProperties)items.get(position)).getPath();
		String fileSize = Long.toString(((FileProperties)items.get(position)).getSize());
		
		
	    ImageView imageView = holder.getImage();
	    // The tag records which path this possibly reused view was last bound to.
	    imageView.setTag(fullpath);
	    
	    ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.progressbar);
	    
	    Drawable cachedImage = imageLoader.loadImage(fullpath,fileSize, 0,0,0, new GalleryImageCallback(this, progressBar));
	    
	    // A null result means nothing is cached yet, so the placeholder icon and a visible
	    // progress bar are shown.
	    if (cachedImage == null) {
	    	imageView.setImageResource(R.drawable.icon_photo);
	    	progressBar.setVisibility(View.VISIBLE);
        } else {
        	imageView.setImageDrawable(cachedImage);
        	progressBar.setVisibility(View.GONE);
        }
		return row;
	}

}
