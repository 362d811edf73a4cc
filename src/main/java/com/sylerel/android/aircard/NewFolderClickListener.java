/*
 * Button handler that passes the click on to PhotosActivity.showCreateFolderDialog and ignores
 * which button was pressed.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class NewFolderClickListener implements DialogInterface.OnClickListener {
    final PhotosActivity activity;
    
    NewFolderClickListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the create-folder dialog on click.
        activity.showCreateFolderDialog();
    }
}
