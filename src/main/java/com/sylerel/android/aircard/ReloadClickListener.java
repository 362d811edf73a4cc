package com.sylerel.android.aircard;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {
    final PhotosActivity activity;
    
    ReloadClickListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the create-folder dialog on click.
        activity.showCreateFolderDialog();
    }
}
