/*
 * Cancel handler for the PhotosActivity upload dialog. It sets the same progress list and download
 * adapter that the download dialog uses. Each uploadList name under the current folder goes to
 * fileDeleter, then the photo grid returns to selection mode.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class UploadCancelListener implements DialogInterface.OnClickListener {
    final PhotosActivity activity;
    
    UploadCancelListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same as DownloadCancelListener, but the names come from uploadList, which must be at least
        // as long as progressList.
        for(int index = 0; index < activity.progressList.size(); index++) {
            activity.progressList.set(index, 100);
            activity.downloadAdapter.updateProgress(index, 100);
            activity.fileDeleter.addItem(activity.getCurrentFolder(), activity.uploadList.get(index).getName());
        }
        activity.photoAdapter.setSelectionMode(true);
        activity.photoAdapter.notifyDataSetChanged();
    }
};
