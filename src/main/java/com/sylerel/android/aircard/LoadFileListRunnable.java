/*
 * Loads the thumbnail list for the current card into screenFiles and posts the resulting
 * TransferStatus to the main handler. It runs only once an IP address is known, and it stops the
 * retry task before loading. On success it gathers cached thumbnail temp files and sorts
 * screenFiles by name.
 */
package com.sylerel.android.aircard;

import android.os.Message;

import com.sylerel.android.air.tools.NetworkUtils;
import com.sylerel.android.air.tools.Settings;
import com.sylerel.android.air.tools.TransferStatus;

import java.util.ArrayList;
import java.util.Collections;

class LoadFileListRunnable implements Runnable {
    final PhotosActivity activity;
    
    LoadFileListRunnable(final PhotosActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        
        if(!activity.ipAddress.equals("")) {

            Message message = Message.obtain();

            // screenFiles is replaced before the network check, so a failed check leaves an empty
            // list.
            activity.screenFiles = new ArrayList<FileProperties>();
            if(!NetworkUtils.isNetworkAvailable(activity.getApplicationContext()) &&
               activity.wifiMode != 3) {
                message.obj = TransferStatus.WIFI_CONNECTED_FAIL_1;
            } else {
                // Setting paused makes CheckListUpdateRunnable skip its work, or stop partway,
                // while this full load replaces screenFiles.
                activity.paused = true;
                activity.workHandler.removeCallbacks(activity.retryTask);

                message.obj = activity.loadThumbnailList(activity.rootUrl);
                if(message.obj == TransferStatus.WIFI_CONNECTE_SUCCESSED) {
                    activity.thumbnailTempFiles = new ArrayList<>();
                    activity.collectThumbnailTemps(Settings.cacheDir);

                    Collections.sort(activity.screenFiles, new FileNameComparator(this));
                } 
            }
            activity.mainHandler.sendMessage(message);
        }
    }
}
