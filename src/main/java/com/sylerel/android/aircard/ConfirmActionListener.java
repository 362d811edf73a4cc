package com.sylerel.android.aircard;

import android.content.DialogInterface;

class ConfirmActionListener implements DialogInterface.OnClickListener {
    final PhotosActivity activity;
    
    ConfirmActionListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Confirming the dialog starts the upload preparation.
        activity.prepareUpload();
    }
}
