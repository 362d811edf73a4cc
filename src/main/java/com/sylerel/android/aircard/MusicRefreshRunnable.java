/*
 * Empties MusicActivity's web file list and queues two worker tasks.
 */
package com.sylerel.android.aircard;

import java.util.ArrayList;

class MusicRefreshRunnable implements Runnable
{
    final MusicActivity activity;

    MusicRefreshRunnable(MusicActivity parentActivity) {
        this.activity = parentActivity;
    }

    @Override
    public void run() {
        // Reset the list of web files
        this.activity.webFiles = new ArrayList<FileProperties>();

        this.activity.workerHandler.post(this.activity.connectingRunnable);

        // Posted after connectingRunnable on the same handler, so it runs after connectingRunnable
        // finishes.
        this.activity.workerHandler.post(this.activity.fetchListRunnable);
    }
}
