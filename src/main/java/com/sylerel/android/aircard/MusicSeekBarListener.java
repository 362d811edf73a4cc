/*
 * Lets the user drag the seek bar to move playback. Touching the bar pauses a playing track and
 * sets pausedBySeek. While that flag is set, each progress change updates the elapsed and total
 * time labels and seeks the player to the bar's position. Releasing the bar resumes playback and
 * clears the flag, so dragging while nothing plays seeks nothing.
 */
package com.sylerel.android.aircard;

import android.widget.SeekBar;

class MusicSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final MusicActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MusicSeekBarListener(MusicActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.activity.pausedBySeek) {
            // Times are in milliseconds, e.g. 185000 gives 185000 / 60 / 1000 = 3 minutes and
            // 185000 % 60000 / 1000 = 5 seconds, which formatTime then shows.
            int durationMinutes = this.activity.mediaPlayer.getDuration() / 60 / 1000;
            int durationSeconds = this.activity.mediaPlayer.getDuration() % 60000 / 1000;
            Integer elapsedMinutes = this.activity.mediaPlayer.getCurrentPosition() / 60 / 1000;
            Integer elapsedSeconds = this.activity.mediaPlayer.getCurrentPosition() % 60000 / 1000;

            // The labels show the position from before the seek below.
            String elapsedTime = this.activity.formatTime(elapsedMinutes, elapsedSeconds);
            String remainingTime = this.activity.formatTime(durationMinutes, durationSeconds);

            this.activity.currentTimeView.setText(elapsedTime);
            this.activity.totalTimeView.setText(remainingTime);

            // The bar's progress is passed on as a millisecond position, so the bar's range must
            // match the track duration.
            this.activity.mediaPlayer.seekTo(this.activity.seekBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.activity.mediaPlayer.isPlaying()) {
            this.activity.mediaPlayer.pause();
            this.activity.pausedBySeek = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Playback resumes only if the drag paused it.
        if (this.activity.pausedBySeek)
            this.activity.mediaPlayer.start();
        this.activity.pausedBySeek = false;
    }
}
