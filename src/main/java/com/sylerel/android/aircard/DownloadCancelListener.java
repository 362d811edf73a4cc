/*
 * Dialog button handler for PhotosActivity. It sets every progress row to 100 in both progressList
 * and the download adapter, passes each row's name to fileDeleter, then puts the photo grid back
 * into selection mode and redraws it.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
    final PhotosActivity activity;
    
    DownloadCancelListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Marks each row at 100 and records its name under the current folder. downloadList must
        // be at least as long as progressList.
        for(int index = 0; index < activity.progressList.size(); index++) {
            activity.progressList.set(index, 100);
            // The stored list and the adapter are updated together so that the drawn bar matches
            // the stored value.
            activity.downloadAdapter.updateProgress(index, 100);
            activity.fileDeleter.addItem(activity.getCurrentFolder(), activity.downloadList.get(index).getName());
        }
        activity.photoAdapter.setSelectionMode(true);
        activity.photoAdapter.notifyDataSetChanged();
    }
}
