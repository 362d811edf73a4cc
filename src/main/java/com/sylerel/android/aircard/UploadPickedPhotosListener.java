/*
 * Dialog click handler that calls PhotosActivity.prepareUpload, whatever item or button index the
 * dialog reports.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class UploadPickedPhotosListener implements DialogInterface.OnClickListener {
    final PhotosActivity activity;
    
    UploadPickedPhotosListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A tap on a row of the pick-photos list uploads the checked photos.
        activity.prepareUpload();
    }
}
