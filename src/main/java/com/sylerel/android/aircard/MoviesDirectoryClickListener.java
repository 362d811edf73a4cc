/*
 * Handles a tap on an entry in MoviesActivity's local folder picker. If the chosen path is a
 * readable directory, it lists that directory and reopens the picker so the user can go deeper.
 * Files and unreadable entries are ignored.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

import java.io.File;

class MoviesDirectoryClickListener implements DialogInterface.OnClickListener
{
    final MoviesActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MoviesDirectoryClickListener(MoviesActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes localFiles, so that list must hold the dialog's items in the same order.
        File selectedDir = new File(this.activity.localFiles.get(which).getPath());

        if (selectedDir.canRead() && selectedDir.isDirectory()) {
            this.activity.listDirectory(this.activity.localFiles.get(which).getPath());
            this.activity.showFolderPicker();
        }
    }
}
