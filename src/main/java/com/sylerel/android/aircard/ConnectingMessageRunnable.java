/*
 * Posts a single WIFI_CONNECTING status to the activity's main handler, which decides how to show
 * it. This task does no network work itself.
 */
package com.sylerel.android.aircard;

import android.os.Message;

import com.sylerel.android.air.tools.TransferStatus;

class ConnectingMessageRunnable implements Runnable {
    final PhotosActivity activity;
    
    ConnectingMessageRunnable(final PhotosActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        Message message = Message.obtain();
        
        message.obj = TransferStatus.WIFI_CONNECTING;
        activity.mainHandler.sendMessage(message);
    }
}
