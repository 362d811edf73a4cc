/*
 * Key listener for a MusicActivity dialog that swallows the search key while the dialog is open.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MusicDialogKeyListener implements DialogInterface.OnKeyListener
{
    final MusicActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MusicDialogKeyListener(MusicActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consume the search key
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Returning true marks the key as handled, so the dialog does not act on it; both key
            // down and key up match, because only the key code is tested.
            return true;
        }
        else
            return false;
    }
}
