/*
 * A dialog button listener whose click does nothing. The dialog still closes through its own
 * button handling.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final PhotosActivity activity;
    
    CancelClickListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
