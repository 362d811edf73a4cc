/*
 * Receives the IP-check broadcast for MoviesActivity and stores its WIFIMODE code. Mode 0 asks the
 * UI handler for the no-network screen (message 2). For any other mode, a card address that
 * differs from the current host becomes the new host, rebuilds the listing URL and sends message
 * 11 to rerun the refresh. Intents or extras that are null are ignored.
 */
package com.sylerel.android.aircard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class MoviesAircardReceiver extends BroadcastReceiver
{
    final MoviesActivity activity;

    MoviesAircardReceiver(MoviesActivity parentActivity) {
        this.activity = parentActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                // getInt returns 0 when WIFIMODE is absent, which leads to the no-network path.
                this.activity.wifiMode = extras.getInt("WIFIMODE");

                if (this.activity.wifiMode == 0) {
                    Message noNetMsg = Message.obtain();
                    noNetMsg.what = 2;
                    this.activity.uiHandler.sendMessage(noNetMsg);
                } else {
                    // An unchanged address sends nothing, so repeated broadcasts do not refetch
                    // the list.
                    if (!this.activity.host.equals(extras.getString("AIRCARDIP"))) {
                        this.activity.host = extras.getString("AIRCARDIP");
                        this.activity.listUrlFormat = String.format(
                                "http://%s/cgi-bin/wifi_filelist?fn=/%s/",
                                this.activity.host, this.activity.rootPath);

                        Message refreshMsg = Message.obtain();
                        refreshMsg.what = 11;
                        this.activity.uiHandler.sendMessage(refreshMsg);
                    }
                }
            }
        }
    }
}
