/*
 * Background connection check for MusicActivity that runs only once ipAddress is set. With no
 * network, and a mode other than 3, it posts message 2. Otherwise it fetches the web file list
 * from baseUrl and posts the code that fetchWebFileList returns. An empty ipAddress sends no
 * message.
 */
package com.sylerel.android.aircard;

import android.os.Message;

import com.sylerel.android.air.tools.NetworkUtils;

class MusicCheckConnectionTask implements Runnable
{
    final MusicActivity activity;

    MusicCheckConnectionTask(MusicActivity parentActivity) {
        this.activity = parentActivity;
    }

    @Override
    public void run() {
        if (!this.activity.ipAddress.equals("")) {
            Message networkStatusMsg = Message.obtain();
            boolean shouldFallback = !NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())
                    && this.activity.wifiMode != 3;

            if (shouldFallback) {
                networkStatusMsg.what = 2;
            } else {
                networkStatusMsg.what = this.activity.fetchWebFileList(
                        this.activity.baseUrl);
            }
            this.activity.uiHandler.sendMessage(networkStatusMsg);
        }
    }
}
