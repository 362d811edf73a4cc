/*
 * Toggles play and pause for MusicActivity. A playing track is paused and flagged isPaused, a
 * paused track resumes where it stopped, and otherwise the track at currentIndex starts through
 * playTrack. After each toggle the icon and progress are refreshed, and a completion listener is
 * attached so the end of a track moves the playlist on.
 */
package com.sylerel.android.aircard;

import android.view.View;
import android.widget.TextView;

import com.sylerel.android.air.tools.NetworkUtils;

class MusicPlayClickListener implements View.OnClickListener
{
    final MusicActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MusicPlayClickListener(MusicActivity parentActivity) {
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
            // The icon is refreshed before the state changes and again after, so it is updated
            // even when the playlist is empty.
            this.activity.updatePlayPauseIcon();
            if (this.activity.webFiles.size() != 0) {
                try {
                    if (this.activity.mediaPlayer.isPlaying()) {
                        this.activity.mediaPlayer.pause();
                        this.activity.isPaused = true;
                    }
                    else {
                        // isPaused separates a paused track, which start() resumes, from a stopped
                        // or never-started one, which needs playTrack to load its source.
                        if (this.activity.isPaused == true) {
                            this.activity.mediaPlayer.start();
                            this.activity.isPaused = false;
                        }
                        else {
                            this.activity.playTrack(this.activity.webFiles.get(this.activity.currentIndex)
                                    .getPath());
                        }
                    }
                    this.activity.updatePlayPauseIcon();
                    this.activity.updateProgress();
                } catch (IllegalStateException e) {
                    // An IllegalStateException from the player is only printed, and the completion
                    // listener below is still attached.
                    e.printStackTrace();
                }

                // Each press sets a new MusicCompletionListener; it keeps this listener only to
                // reach the activity.
                this.activity.mediaPlayer.setOnCompletionListener(
                        new MusicCompletionListener(this));
            }
        }
    }
}
