/*
 * Dialog button handler that dismisses the group's exitDialog, whichever button is pressed and
 * whichever dialog sends the click.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    DialogDismissListener(PhotosActivityGroup group) {
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        group.exitDialog.dismiss();
    }

    final PhotosActivityGroup group;
}
