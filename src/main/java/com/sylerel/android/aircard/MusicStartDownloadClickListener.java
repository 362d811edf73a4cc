/*
 * Button handler that starts MusicActivity's downloads on click.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class MusicStartDownloadClickListener implements DialogInterface.OnClickListener
{
    final MusicActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MusicStartDownloadClickListener(MusicActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
     // Runs on the UI thread as a dialog click, with no check of which button was pressed.
     this.activity.startDownloads();
    }
}
