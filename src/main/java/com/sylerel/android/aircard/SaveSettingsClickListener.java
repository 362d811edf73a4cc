/*
 * Copies the SSID and key fields into SettingActivity. When wpa2Switch is "on" it rejects a key
 * outside 8 to 63 characters; otherwise it calls uploadConfig and shows a success or failure
 * dialog based on its result.
 */
package com.sylerel.android.aircard;

import android.app.AlertDialog;
import android.view.View;

class SaveSettingsClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // Both values are stored on the activity before the check, so a rejected key still
        // replaces wpa2Key.
        activity.wifiSsid = activity.wifiSsidField.getText().toString();
        activity.wpa2Key = activity.wifiPasswordField.getText().toString();

        // Example: with the switch "on", a 7-character key shows the length dialog and nothing is
        // uploaded. With any other switch value, every length passes.
        if (activity.wpa2Switch.equals("on")
            && (activity.wpa2Key.length() < 8 || activity.wpa2Key.length() > 63)) {
            new AlertDialog.Builder(activity).setMessage(
                R.string.str_password_must_be_longer_8_characters)
                .setPositiveButton(R.string.str_ok,
                    new KeyLengthOkListener(SaveSettingsClickListener.this)).show();
        } else {
            // uploadConfig runs on the calling UI thread, and its boolean alone chooses the
            // dialog.
            if (activity.uploadConfig()) {
                new AlertDialog.Builder(activity).setMessage(
                    R.string.str_save_successfully).setPositiveButton(
                    R.string.str_ok,
                    new SaveSuccessOkListener(SaveSettingsClickListener.this)).show();
            } else {
                new AlertDialog.Builder(activity).setTitle(R.string.str_fail).setPositiveButton(
                    R.string.str_ok,
                    new SaveFailOkListener(SaveSettingsClickListener.this)).show();
            }
        }
    }

    SaveSettingsClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    final SettingActivity activity;
}
