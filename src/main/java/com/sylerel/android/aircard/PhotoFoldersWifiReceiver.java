/*
 * Tracks Wi-Fi broadcasts for PhotoFoldersActivity. A WIFIMODE of 0 sends WIFI_CONNECTED_FAIL_1. A
 * changed AIRCARDIP address rebuilds listUrlFormat and sends REFRASH, so the albums are loaded
 * from the new host.
 */
package com.sylerel.android.aircard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.sylerel.android.air.tools.TransferStatus;

class PhotoFoldersWifiReceiver extends BroadcastReceiver
{
        final PhotoFoldersActivity activity;
        
        PhotoFoldersWifiReceiver( PhotoFoldersActivity acti )
        {
                activity = acti;        
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bdn = intent.getExtras();
                if (bdn != null) {
                    // WIFIMODE 0 shows the no-Wi-Fi screen. Other values are kept in wifiMode,
                    // which the click and connect checks compare with 3.
                    activity.wifiMode = bdn.getInt("WIFIMODE");
                    // A broadcast without WIFIMODE reads as 0 through getInt's default and also
                    // takes this branch.
                    if (activity.wifiMode == 0) {
                        Message msg = Message.obtain();
                        msg.obj = TransferStatus.WIFI_CONNECTED_FAIL_1;
                        activity.uiHandler.sendMessage(msg);
                    } else {
                        // hostAddress must be non-null before the first broadcast arrives. An
                        // unchanged address sends nothing, so repeated broadcasts cause no reload.
                        if( activity.hostAddress.equals( bdn.getString("AIRCARDIP") ) == false )
                        {
                            activity.hostAddress = bdn.getString("AIRCARDIP");
                            activity.listUrlFormat = String.format("http://%s/cgi-bin/wifi_filelist?fn=/%s/",
                                    activity.hostAddress,
                                    activity.rootPath);

                            Message msg = Message.obtain();
                            msg.obj = TransferStatus.REFRASH;
                            activity.uiHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }
}
