/*
 * Click handler that hides the activity's thumbnail gallery if it is showing, or shows it
 * otherwise.
 */
package com.sylerel.android.aircard;

import android.util.Log;
import android.view.View;

class GalleryBarToggleListener implements View.OnClickListener 
{

	final GalleryActivity activity;

	GalleryBarToggleListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) 
	{
		Log.d("GalleryActivity", "tv_bar.setOnClickListene");
		// isShown is also false when an ancestor is hidden, so in that case a click sets the
		// gallery to VISIBLE.
		if (activity.thumbnailGallery.isShown()) 
		{
			activity.thumbnailGallery.setVisibility(View.GONE);
		} 
		else 
		{
			activity.thumbnailGallery.setVisibility(View.VISIBLE);
		}
	}	
	
}
