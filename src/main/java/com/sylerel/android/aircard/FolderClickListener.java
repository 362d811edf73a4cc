/*
 * Handles a pick from the folder picker by index. If that path is a readable directory, it becomes
 * the listed folder and the picker is shown again; otherwise the click does nothing.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

import java.io.File;

class FolderClickListener implements DialogInterface.OnClickListener {
    final PhotosActivity owner;
    
    FolderClickListener(final PhotosActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File f = new File(owner.folderList.get(which).getPath());
        
        if(f.canRead() && f.isDirectory()){
            owner.loadFolderList(owner.folderList.get(which).getPath());
            owner.showFolderPicker();
        }
    }
}
