/*
 * Button handler that calls PhotosActivity.downloadSelected when clicked; it uses neither the
 * dialog nor the button index.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class StartDownloadClickListener implements DialogInterface.OnClickListener {
    final PhotosActivity activity;
    
    StartDownloadClickListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Starts downloading the selected items.
        activity.downloadSelected();
    }
};
