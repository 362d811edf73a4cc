/*
 * Once SettingActivity's deviceIp is set, this task starts the activity's background task and
 * tells the UI handler with a code 1 message.
 */
package com.sylerel.android.aircard;

import android.os.Message;

/**
 * Does nothing until deviceIp is non-empty. The background task is started before the UI message
 * is sent.
 */
class SettingFetchRunnable implements Runnable {

    SettingFetchRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With an empty deviceIp the run ends without starting anything or sending a message.
        if (!activity.deviceIp.equals("")) {
            Message msg = Message.obtain();
            activity.startBackgroundTask();
            msg.what = 1;
            activity.uiHandler.sendMessage(msg);
        }
    }

    final SettingActivity activity;
}
