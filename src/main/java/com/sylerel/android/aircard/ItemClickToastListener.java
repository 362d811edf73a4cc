/*
 * On a grid item click, shows a short toast with the clicked position as a number. Positions start
 * at zero, so the fourth item shows "3".
 */
package com.sylerel.android.aircard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class ItemClickToastListener implements AdapterView.OnItemClickListener{
    final PhotosActivity activity;
    
    ItemClickToastListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Toast.makeText(activity, "" + position,
                Toast.LENGTH_SHORT).show();
    }
}
