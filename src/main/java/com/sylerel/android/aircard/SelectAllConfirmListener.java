package com.sylerel.android.aircard;

import android.content.DialogInterface;

class SelectAllConfirmListener implements DialogInterface.OnClickListener {
    final PhotosActivity activity;
    
    SelectAllConfirmListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Selects every photo, then redraws the grid so the checks show.
        activity.photoAdapter.setSelectionMode(true);
        activity.photoAdapter.notifyDataSetChanged();
    }
}
