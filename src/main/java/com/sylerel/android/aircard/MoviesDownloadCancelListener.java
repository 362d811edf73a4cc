/*
 * Cancel handler of the movies download dialog. downloadStates and selectedFiles line up by index.
 * Any row short of 100 has its partial file deleted, then every row is marked done and the file
 * list loses its checks.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

import com.sylerel.android.air.tools.FileDeleter;

class MoviesDownloadCancelListener implements DialogInterface.OnClickListener
{
    final MoviesActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MoviesDownloadCancelListener(MoviesActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // One FileDeleter serves the whole loop and is given the current directory with each file
        // name.
        FileDeleter dirEraser = new FileDeleter();

        // Cancel all downloads - reset progress to 100% and remove partial files; a finished one
        // (already at 100) is kept
        for (int i = 0; i < this.activity.downloadStates.size(); i++) {
            // selectedFiles must hold at least as many entries as downloadStates, or get(i)
            // throws.
            if (this.activity.downloadStates.get(i) != 100)
                dirEraser.deleteChildFile(this.activity.getCurrentDir(),
                        this.activity.selectedFiles.get(i).getName());
            // The row is set after the check so that the check sees the real state; setting it
            // first would spare every partial file.
            this.activity.downloadStates.set(i, 100);
            this.activity.downloadAdapter.updateProgress(i, 100);
        }

        // Clears the checked rows and redraws the file list, so no selection remains.
        this.activity.fileListAdapter.clearCheckedItems();
        this.activity.fileListAdapter.notifyDataSetChanged();
    }
}
