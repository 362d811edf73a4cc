/*
 * Cancel handler of the music download dialog. downloadProgress and selectedFiles line up by
 * index. Each row short of 100 has its file removed from the current folder, then every row is
 * forced to 100 and the web file list loses its checks.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

import com.sylerel.android.air.tools.FileDeleter;

class MusicDownloadCancelListener implements DialogInterface.OnClickListener
{
    final MusicActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MusicDownloadCancelListener(MusicActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileDeleter dirEraser = new FileDeleter();

        // Cancel all downloads and reset progress; a finished one (already at 100) is kept
        for (int i = 0; i < this.activity.downloadProgress.size(); i++) {
            // Example: progress [100, 0, 55] removes the files of rows 1 and 2 only. selectedFiles
            // must be at least as long as downloadProgress.
            if (this.activity.downloadProgress.get(i) != 100)
                dirEraser.deleteChildFile(this.activity.getCurrentFolder(),
                        this.activity.selectedFiles.get(i).getName());
            // Forcing 100 after the check keeps the check on the real value and marks the row
            // ended in both the list and the adapter.
            this.activity.downloadProgress.set(i, 100);
            this.activity.downloadAdapter.updateProgress(i, 100);
        }

        // The adapter's checks are cleared and the list is redrawn, leaving no selection.
        this.activity.webFileAdapter.clearCheckedItems();
        this.activity.webFileAdapter.notifyDataSetChanged();
    }
}
