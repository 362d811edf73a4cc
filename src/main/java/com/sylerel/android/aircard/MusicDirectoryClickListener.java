/*
 * Handles a tap in MusicActivity's local folder picker. A readable directory is loaded and the
 * picker reopened so the user can go deeper; files and unreadable entries are ignored. which
 * indexes localFiles, so that list must match the dialog's items.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

import java.io.File;

class MusicDirectoryClickListener implements DialogInterface.OnClickListener
{
    final MusicActivity activity;

    /**
     * Constructor - stores reference to parent Activity
     * @param parentActivity the enclosing Activity instance
     */
    MusicDirectoryClickListener(MusicActivity parentActivity) {
        // persist reference to the enclosing Activity instance
        this.activity = parentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File selectedDir = new File(this.activity.localFiles.get(which).getPath());
        if (selectedDir.canRead() && selectedDir.isDirectory()) {
            this.activity.loadLocalFolder(this.activity.localFiles.get(which).getPath());
            this.activity.showFolderPicker();
        }
    }
}
