/*
 * Checks whether the remote file list has changed since the screen was drawn, then posts one
 * TransferStatus to the main handler. It reloads remoteFiles from rootUrl and sorts it by name,
 * ignoring case. It then compares the result with screenFiles position by position: a size or name
 * mismatch yields UPDATE_SCREEN, and a full match yields UPDATE_IGNORE.
 */
package com.sylerel.android.aircard;

import android.os.Message;

import com.sylerel.android.air.tools.NetworkUtils;
import com.sylerel.android.air.tools.TransferStatus;

import java.util.ArrayList;
import java.util.Collections;

class CheckListUpdateRunnable implements Runnable {
    final PhotosActivity activity;
    
    CheckListUpdateRunnable(final PhotosActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if(!activity.paused)
        {
            Message message = Message.obtain();

            // In wifiMode 3 the network check is skipped, so the load goes ahead even when no
            // network is reported.
            if(!NetworkUtils.isNetworkAvailable(activity.getApplicationContext()) &&
               activity.wifiMode != 3) {
                message.obj = TransferStatus.WIFI_CONNECTED_FAIL_1;
            } else {
                activity.remoteFiles = new ArrayList<FileProperties>();
                message.obj = activity.loadRemoteList(activity.rootUrl);
                if(message.obj == TransferStatus.WIFI_CONNECTE_SUCCESSED) {
                    Collections.sort(activity.remoteFiles, new RemoteFileNameComparator(this));

                    // Example: if the screen has 5 files and the remote has 6, the sizes differ
                    // and UPDATE_SCREEN is sent without comparing any names.
                    if(activity.screenFiles.size() == activity.remoteFiles.size()) {
                        for(int index = 0; index < activity.screenFiles.size(); index++) {
                            // If the activity pauses mid-compare, this returns without sending any
                            // message.
                            if(activity.paused) return;
                            
                            if(!activity.screenFiles.get(index).getName().equals(activity.remoteFiles.get(index).getName())) {
                                message.obj = TransferStatus.UPDATE_SCREEN;
                                break;
                            } else {
                                message.obj = TransferStatus.UPDATE_IGNORE;
                            }
                        }
                    } else {
                        message.obj = TransferStatus.UPDATE_SCREEN;
                    }
                } else {
                    // A failed remote load is reported as UPDATE_IGNORE instead of the failure
                    // status, so a failed check leaves the screen as it is.
                    message.obj = TransferStatus.UPDATE_IGNORE;
                }
            }
            activity.mainHandler.sendMessage(message);
        }
    }
}
