/*
 * Stops playback in MusicActivity by pausing and rewinding to the start, without releasing the
 * player. With no network, and a mode other than 3, it shows the no-Wi-Fi screen instead. A
 * playing or paused track is rewound, and isPaused is cleared so the next play press goes through
 * playTrack. The seek bar and elapsed label are reset, and the icon is refreshed in every case.
 */
package com.sylerel.android.aircard;

import android.view.View;
import android.widget.TextView;

import com.sylerel.android.air.tools.NetworkUtils;

class MusicStopClickListener implements View.OnClickListener
{
    final MusicActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MusicStopClickListener(MusicActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())
                && this.activity.wifiMode != 3) {
            this.activity.setContentView(R.layout.wifi_noconnected);
            this.activity.titleView = (TextView)this.activity.findViewById(R.id.text);
            this.activity.titleView.setText(R.string.str_no_wifi);
        }
        else {
            // Checking isPaused as well lets a paused track be rewound, since isPlaying is false
            // while paused.
            if (this.activity.mediaPlayer.isPlaying() || this.activity.isPaused) {
                this.activity.mediaPlayer.pause();
                this.activity.mediaPlayer.seekTo(0);
                this.activity.isPaused = false;

                this.activity.seekBar.setProgress(this.activity.mediaPlayer.getCurrentPosition());
                this.activity.currentTimeView.setText("00:00");
            }

            this.activity.updatePlayPauseIcon();
        }
    }
}
