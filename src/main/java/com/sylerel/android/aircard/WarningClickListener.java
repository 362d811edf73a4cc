/*
 * Shows a warning dialog when clicked. Its OK button is handled by ReconnectPromptListener and its
 * Cancel button by DialogNoOpListener, both built with this click listener.
 */
package com.sylerel.android.aircard;

import android.app.AlertDialog;
import android.view.View;

class WarningClickListener implements View.OnClickListener {

    WarningClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity).setTitle(R.string.str_warning).setMessage(
            R.string.str_the_wifi_connection_will_be_lose).setPositiveButton(R.string.str_ok,
            new ReconnectPromptListener(WarningClickListener.this)).setNegativeButton(
            R.string.str_cancel, new DialogNoOpListener(WarningClickListener.this)).show();
    }

    final SettingActivity activity;
}
