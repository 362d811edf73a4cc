/*
 * Holds a MoviesActivity reference; the button it serves closes its dialog only through the
 * platform's default handling.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

/**
 * Handler for a movies dialog button. The click does nothing here.
 */
class MoviesDialogDismissListener implements DialogInterface.OnClickListener {
    final MoviesActivity activity;

    MoviesDialogDismissListener(MoviesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
