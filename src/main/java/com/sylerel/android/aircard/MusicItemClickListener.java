/*
 * Starts the tapped remote track in MusicActivity. With no network, and a mode other than 3, it
 * replaces the screen with the no-Wi-Fi layout instead. Otherwise currentIndex becomes the tapped
 * position, so later next and completion steps continue from there, and the play/pause icon is
 * refreshed.
 */
package com.sylerel.android.aircard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sylerel.android.air.tools.NetworkUtils;

class MusicItemClickListener implements AdapterView.OnItemClickListener
{
    final MusicActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MusicItemClickListener(MusicActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (!NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())
                && this.activity.wifiMode != 3) {
            this.activity.setContentView(R.layout.wifi_noconnected);
            this.activity.titleView = (TextView)this.activity.findViewById(R.id.text);
            this.activity.titleView.setText(R.string.str_no_wifi);
        }
        else {
            // position indexes webFiles, so the list must show webFiles in the same order.
            this.activity.currentIndex = position;
            this.activity.playTrack(this.activity.webFiles.get(this.activity.currentIndex).getPath());
            this.activity.updatePlayPauseIcon();
        }
    }
}
