/*
 * Checks that the card answers, starts the folder scan and reports the outcome to uiHandler as a
 * TransferStatus. pendingList is replaced first, so the scan and the album screen shown on success
 * share a fresh list.
 */
package com.sylerel.android.aircard;

import android.os.Message;
import android.util.Log;

import com.sylerel.android.air.tools.NetworkUtils;
import com.sylerel.android.air.tools.TransferStatus;

import java.util.ArrayList;

class PhotoFoldersConnectRunnable implements Runnable
{
        final PhotoFoldersActivity activity;
        
        PhotoFoldersConnectRunnable( PhotoFoldersActivity acti )
        {
                activity = acti;    
        }
        
        @Override
        public void run() {
            Log.d( "PhotoFoldersActivity", "runConnect" );
            Message msg = Message.obtain();
            activity.pendingList = new ArrayList<FolderProperties>();
            if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext()) && activity.wifiMode != 3) {
                msg.obj = TransferStatus.WIFI_CONNECTED_FAIL_1;
            } else {
                try {
                    // The listing is fetched only as a probe. Its text is discarded, and a throw
                    // reports WIFI_CONNECTED_FAIL_2.
                    activity.httpFetcher.fetchText( activity.listUrlFormat );
                    msg.obj = TransferStatus.WIFI_CONNECTE_SUCCESSED;
                    activity.scanTask = new FolderScanTask(activity);
                    // loading must be true before execute, because the scan stops at the first
                    // line where it finds loading false.
                    activity.loading = true;

                    FolderProperties nf = new FolderProperties("SD", activity.listUrlFormat, activity.listUrlFormat, 0L, null, true);
                    activity.scanTask.execute(nf);

                } catch (Exception e) {
                    msg.obj = TransferStatus.WIFI_CONNECTED_FAIL_2;
                }
            }
            activity.uiHandler.sendMessage(msg);
        }
}
