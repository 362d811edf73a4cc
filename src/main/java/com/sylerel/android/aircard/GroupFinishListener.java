/*
 * Dialog button handler that finishes the given PhotosActivityGroup when pressed, whichever button
 * or dialog sends it.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class GroupFinishListener implements DialogInterface.OnClickListener {

    GroupFinishListener(PhotosActivityGroup group) {
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        group.finish();
    }

    final PhotosActivityGroup group;
}
