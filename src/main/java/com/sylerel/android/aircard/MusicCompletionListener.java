/*
 * Runs when a track ends. It resets the player and moves currentIndex forward through webFiles,
 * playing the next track. Past the last track the index wraps to 0, and playback starts again from
 * there only when repeatAll is set; otherwise the play/pause icon is refreshed and playback stops.
 */
package com.sylerel.android.aircard;

import android.media.MediaPlayer;

class MusicCompletionListener implements MediaPlayer.OnCompletionListener
{
    final MusicPlayClickListener clickListener;

    /**
     * Constructor - stores reference to parent listener
     * @param parentListener the enclosing MusicPlayClickListener instance
     */
    MusicCompletionListener(MusicPlayClickListener parentListener) {
        // persist reference to the enclosing listener instance
        this.clickListener = parentListener;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        // reset returns the player to its idle state before playTrack is asked to load another
        // path.
        this.clickListener.activity.mediaPlayer.reset();
        this.clickListener.activity.currentIndex++;
        if (this.clickListener.activity.currentIndex < this.clickListener.activity.webFiles
                .size()) {
            this.clickListener.activity.playTrack(this.clickListener.activity.webFiles
                    .get(this.clickListener.activity.currentIndex).getPath());
        }
        else {
            // Example: with three tracks, finishing index 2 makes currentIndex 3, which wraps to 0
            // here.
            this.clickListener.activity.currentIndex = 0;
            if (this.clickListener.activity.repeatAll) {
                this.clickListener.activity.playTrack(this.clickListener.activity.webFiles
                        .get(this.clickListener.activity.currentIndex).getPath());
            }
            else {
                this.clickListener.activity.updatePlayPauseIcon();
            }
        }
    }
}
