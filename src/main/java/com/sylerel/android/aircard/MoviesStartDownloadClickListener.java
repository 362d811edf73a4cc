/*
 * Button handler that passes the click straight to MoviesActivity.startDownloads.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class MoviesStartDownloadClickListener implements DialogInterface.OnClickListener
{
    final MoviesActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MoviesStartDownloadClickListener(MoviesActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button was pressed is ignored, so any button this listener is set on starts the
        // downloads.
        this.activity.startDownloads();
    }
}
