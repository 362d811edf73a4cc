/*
 * Dialog button handler built with a SaveSettingsClickListener; it keeps a reference to that
 * listener, and its click runs no code.
 */
package com.sylerel.android.aircard;

import android.content.DialogInterface;

/**
 * OK handler that adds nothing; the dialog closes on its own when the button is pressed.
 */
class KeyLengthOkListener implements DialogInterface.OnClickListener {

    KeyLengthOkListener(SaveSettingsClickListener onClickListener) {
        owner = onClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    final SaveSettingsClickListener owner;
}
