/*
 * A dialog button listener with an empty onClick. The dialog's default button handling still
 * closes it.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
    final PhotosActivity activity;
    
    IgnoreClickListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
