/*
 * Opens the zoom activity for a tapped gallery item, but only when that item's full image is
 * already in the local cache.
 */
package com.sylerel.android.aircard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import com.sylerel.android.air.tools.Settings;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	
	final GalleryActivity activity;

	GalleryItemClickListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    String path = activity.fileProperties.get(position).getPath();
	    // The gallery caches the full image under its path followed by its size.
	    String size = Long.toString(activity.fileProperties.get(position).getSize());
	    // Keeps the path from the slash before the part after "/sd/", so "/mnt/sd/DCIM/a.jpg"
	    // becomes "/DCIM/a.jpg". Without "/sd/" the index is -1, and the first two characters are
	    // dropped.
	    path = path.substring(path.indexOf("/sd/") + 3);
		// For size 2048, the file is cacheDir + "/DCIM/a.jpg" + "2048" + ".tmp".
		File file = new File(Settings.cacheDir + path + size + ".tmp");
		// A missing or zero-length cache file means the tap has no effect.
		if(file.exists() && file.length() != 0) {
            Intent intent = new Intent();    	      	 
            intent.setClass(activity, ZoomActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra("IMAGEPATH", file.getPath());
            activity.startActivity(intent);
		}
    }
}
