/*
 * Opens the tapped album unless the network check fails, which wifiMode 3 skips. PhotosActivity is
 * started inside PhotosActivityGroup's local activity manager, and its window's decor view
 * replaces the group's current view.
 */
package com.sylerel.android.aircard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sylerel.android.air.tools.NetworkUtils;

class PhotoFoldersItemClickListener implements AdapterView.OnItemClickListener
{
        final PhotoFoldersActivity activity;
        
        PhotoFoldersItemClickListener( PhotoFoldersActivity acti )
        {
                activity = acti;        
        }
        
        /**
         * position indexes activity.pendingList directly, so the grid must list albums in
         * pendingList order. The album's path, the card address and wifiMode are passed along as
         * extras.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // This is the same test the connect step makes: no network shows the no-Wi-Fi screen
            // unless wifiMode is 3.
            if( !NetworkUtils.isNetworkAvailable( activity.getApplicationContext() )
                    && ( activity.wifiMode != 3) ) {
                activity.setContentView(R.layout.wifi_noconnected);
                activity.titleView = (TextView) activity.findViewById(R.id.text);
                activity.titleView.setText(R.string.str_no_wifi);

                } else {

                    /*
                     * Skip to the album page
                     */

                    View pendingView = PhotosActivityGroup.instance.getLocalActivityManager().startActivity("PhotosActivity",
                            new Intent(activity, PhotosActivity.class).putExtra("PATH", activity.pendingList.get(position).path)
                            .putExtra("IP", activity.hostAddress)
                            .putExtra("WIFIMODE", activity.wifiMode)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
                    
                    PhotosActivityGroup.instance.replaceView(pendingView);
                }
        }
}
