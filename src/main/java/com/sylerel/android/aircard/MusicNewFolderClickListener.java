/*
 * Button handler that opens MusicActivity's create-folder dialog when clicked.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class MusicNewFolderClickListener implements DialogInterface.OnClickListener
{
    final MusicActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MusicNewFolderClickListener(MusicActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
     // The button index is ignored, so any button this listener is set on opens the dialog.
     this.activity.showCreateFolderDialog();
    }
}
