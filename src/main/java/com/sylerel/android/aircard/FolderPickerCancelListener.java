package com.sylerel.android.aircard;

import android.content.DialogInterface;

class FolderPickerCancelListener implements DialogInterface.OnClickListener {
    final PhotosActivity activity;
    
    FolderPickerCancelListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stays in selection mode with every check cleared, then redraws the grid.
        activity.photoAdapter.setSelectionMode(true);
        activity.photoAdapter.notifyDataSetChanged();
    }
}
