/*
 * Copies a switch's state onto SettingActivity: securityToggle's checked state, whether the
 * password field accepts input, and the wpa2Switch string.
 */
package com.sylerel.android.aircard;

import android.widget.CompoundButton;

/**
 * Keeps securityToggle and the password field in step with the switch. wpa2Switch "on" makes
 * SaveSettingsClickListener check the key length.
 */
class SecurityToggleListener implements CompoundButton.OnCheckedChangeListener {

    SecurityToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.securityToggle.setChecked(true);
            // The password field can be edited only while the switch is on.
            activity.wifiPasswordField.setEnabled(true);
            activity.wpa2Switch = "on";
        } else {
            activity.securityToggle.setChecked(false);
            activity.wifiPasswordField.setEnabled(false);
            // An empty string stands for off; only the exact value on counts as on.
            activity.wpa2Switch = "";
        }
    }

    final SettingActivity activity;
}
