/*
 * Positive-button handler for the save-success dialog. It keeps the SaveSettingsClickListener that
 * built it and does nothing when clicked.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

class SaveSuccessOkListener implements DialogInterface.OnClickListener {

    SaveSuccessOkListener(SaveSettingsClickListener onClickListener) {
        owner = onClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    final SaveSettingsClickListener owner;
}
