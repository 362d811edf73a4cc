/*
 * A button listener with an empty onClick. Pressing the button only triggers the dialog's own
 * dismissal.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final PhotosActivity activity;
    
    DismissClickListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
    
}
