/*
 * Dialog button handler for MoviesActivity whose onClick does nothing, so pressing the button only
 * closes the dialog and leaves the activity's state as it was.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class MoviesCancelClickListener implements DialogInterface.OnClickListener
{
    final MoviesActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MoviesCancelClickListener(MoviesActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // User cancelled - dismiss dialog without further action
    }
}
