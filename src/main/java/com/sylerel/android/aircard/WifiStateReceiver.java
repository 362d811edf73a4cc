/*
 * Receives broadcasts carrying the card's wifi mode and IP address, and keeps the activity's
 * connection fields in step with them. Mode 0 posts a connection failure. Otherwise a changed IP
 * rebuilds rootUrl and posts a status that sends the screen back to the album; an unchanged IP
 * posts nothing.
 */
package com.sylerel.android.aircard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.sylerel.android.air.tools.TransferStatus;

class WifiStateReceiver extends BroadcastReceiver{
    final PhotosActivity activity;
    
    WifiStateReceiver(final PhotosActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            Bundle extras = intent.getExtras();
            if(extras != null) {
                // A missing WIFIMODE extra reads as 0 and so counts as a failure.
                activity.wifiMode = extras.getInt("WIFIMODE");
                
                if(activity.wifiMode == 0) {
                    Message message = Message.obtain();
                    message.obj = TransferStatus.WIFI_CONNECTED_FAIL_1;
                    activity.mainHandler.sendMessage(message);
                } else if(!activity.ipAddress.equals(extras.getString("AIRCARDIP"))) {
                    activity.ipAddress = extras.getString("AIRCARDIP");
                    // The new address and sdPath fill the two %s slots, giving the file-list URL
                    // that later list loads read.
                    activity.rootUrl = String.format("http://%s/cgi-bin/wifi_filelist?fn=/%s/", activity.ipAddress, activity.sdPath);
                    
                    Message message = Message.obtain();
                    message.obj = TransferStatus.UPDATE_SCREEN_BACK_TO_ALBUM;
                    activity.mainHandler.sendMessage(message);
                }
            }
        }
    }
}
