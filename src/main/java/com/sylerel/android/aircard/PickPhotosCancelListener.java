/*
 * Holds a PhotosActivity reference; its click runs no code, so the dialog's default close is the
 * only effect.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

/**
 * Empty handler; Cancel only closes the pick-photos dialog.
 */
class PickPhotosCancelListener implements DialogInterface.OnClickListener {
    final PhotosActivity activity;
    PickPhotosCancelListener(final PhotosActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
