/*
 * Opens GalleryActivity at the tapped grid position and passes the activity's whole screenFiles
 * list, but only when a network is available or wifiMode equals 3. Otherwise the screen is
 * replaced by the no-Wi-Fi layout and its message.
 */
package com.sylerel.android.aircard;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sylerel.android.air.tools.NetworkUtils;

import java.util.ArrayList;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {

    PhotoItemClickListener(PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())
            || activity.wifiMode == 3) {
            Intent intent = new Intent();
            intent.setClass(activity, GalleryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);

            intent.putExtra("POSITION", position);
            // The cast requires screenFiles to be an ArrayList of Parcelable items. "POSITION"
            // indexes into this same list.
            intent.putParcelableArrayListExtra("FILEPROPERTIES",
                (ArrayList<? extends Parcelable>) activity.screenFiles);

            activity.startActivity(intent);
        } else {
            activity.setContentView(R.layout.wifi_noconnected);
            // setContentView replaced the views, so titleView is fetched again from the new layout
            // before its text is set.
            activity.titleView = (TextView) activity.findViewById(R.id.text);
            activity.titleView.setText(R.string.str_no_wifi);
        }
    }

    final PhotosActivity activity;
}
