/*
 * Item click handler that selects the same position in the activity's main gallery. The clicked
 * view's indices must therefore match the main gallery's.
 */
package com.sylerel.android.aircard;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemSelectListener implements AdapterView.OnItemClickListener {
	
	final GalleryActivity activity;

	GalleryItemSelectListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		activity.mainGallery.setSelection(position);
	}

}
