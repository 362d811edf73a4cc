/*
 * Background connection check for MoviesActivity that runs only once a host is known. With no
 * network, and a mode other than 3, it posts message 2 for the no-network screen. Otherwise it
 * fetches the listing and posts whatever code fetchFileList returns. An empty host sends nothing.
 */
package com.sylerel.android.aircard;

import android.os.Message;

import com.sylerel.android.air.tools.NetworkUtils;

class MoviesCheckConnectionTask implements Runnable
{
    final MoviesActivity activity;

    MoviesCheckConnectionTask(MoviesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.host.equals("")) {
            Message connectionMsg = Message.obtain();
            // Mode 3 is the probe's code for the device's own access point being on, so a missing
            // network is tolerated in that mode.
            boolean shouldFallback = !NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())
                    && this.activity.wifiMode != 3;

            if (shouldFallback) {
                connectionMsg.what = 2;
            } else {
                connectionMsg.what = this.activity.fetchFileList(
                        this.activity.listUrlFormat);
            }
            this.activity.uiHandler.sendMessage(connectionMsg);
        }
    }
}
