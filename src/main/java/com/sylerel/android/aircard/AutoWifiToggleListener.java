/*
 * Copies a switch's new state onto a SettingActivity's fields and keeps no state of its own beyond
 * the activity reference.
 */
package com.sylerel.android.aircard;

import android.widget.CompoundButton;

/**
 * Mirrors the switch onto autoWifiToggle and stores "Enable" or "Disable" in autoWifiMode.
 */
class AutoWifiToggleListener implements CompoundButton.OnCheckedChangeListener {

    AutoWifiToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // setChecked notifies listeners only when the state really changes, so setting the
            // same state again here does not call back a second time.
            activity.autoWifiToggle.setChecked(true);
            activity.autoWifiMode = "Enable";
        } else {
            activity.autoWifiToggle.setChecked(false);
            activity.autoWifiMode = "Disable";
        }

    }

    final SettingActivity activity;
}
