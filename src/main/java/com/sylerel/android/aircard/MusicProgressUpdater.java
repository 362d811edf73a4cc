/*
 * Task that reschedules itself: it refreshes MusicActivity's playback progress, then posts itself
 * on the activity's handler again after 500 ms. It keeps repeating until it is removed from that
 * handler.
 */
package com.sylerel.android.aircard;

class MusicProgressUpdater implements Runnable
{
    final MusicActivity activity;

    MusicProgressUpdater(MusicActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void run() {
        // Update the UI progress
        this.activity.updateProgress();
        // Schedule the next update
        this.activity.handler.postDelayed(this, 500);
    }
}
