/*
 * Key listener for a MoviesActivity dialog that consumes the search key by returning true, while
 * every other key returns false and goes on to default handling.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MoviesDialogKeyListener implements DialogInterface.OnKeyListener {
    final MoviesActivity activity;

    MoviesDialogKeyListener(MoviesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
