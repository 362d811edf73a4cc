/*
 * Handles a tap on a remote file in MoviesActivity's list. With no network, and a mode other than
 * 3, it swaps in the no-Wi-Fi layout and text directly. Otherwise it opens the tapped entry's path
 * through openFile.
 */
package com.sylerel.android.aircard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sylerel.android.air.tools.NetworkUtils;

class MoviesItemClickListener implements AdapterView.OnItemClickListener
{
    final MoviesActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MoviesItemClickListener(MoviesActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (!NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())
                && this.activity.wifiMode != 3) {
            this.activity.setContentView(R.layout.wifi_noconnected);
            this.activity.statusText = (TextView)this.activity.findViewById(R.id.text);
            this.activity.statusText.setText(R.string.str_no_wifi);
        }
        else {
            // position indexes remoteFiles, so the list view must show that list in the same
            // order.
            this.activity.openFile(this.activity.remoteFiles.get(position).getPath());
        }
    }
}
