package com.sylerel.android.aircard;

import android.os.Message;

/**
 * Sends message what=1 to the UI handler first, then queues fetchConfigTask on the worker
 * handler.
 */
class SettingRefreshRunnable implements Runnable {

    SettingRefreshRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = 1;
        activity.uiHandler.sendMessage(msg);
        activity.workerHandler.post(activity.fetchConfigTask);
    }

    final SettingActivity activity;
}
