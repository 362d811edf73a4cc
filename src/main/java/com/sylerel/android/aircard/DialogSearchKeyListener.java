/*
 * Consumes the search key on a dialog by returning true for it. Every other key, back included, is
 * left to default handling.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogSearchKeyListener implements DialogInterface.OnKeyListener {
    final PhotosActivity activity;
    
    DialogSearchKeyListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_SEARCH);
    }
}
