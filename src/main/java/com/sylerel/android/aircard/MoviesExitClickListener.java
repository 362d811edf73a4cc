/*
 * Dialog button handler that finishes MoviesActivity, closing the screen for any button index.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class MoviesExitClickListener implements DialogInterface.OnClickListener
{
    final MoviesActivity activity;

    MoviesExitClickListener(MoviesActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
