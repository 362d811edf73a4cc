/*
 * Polls the card for album changes while no scan is running. It re-parses the tree from
 * listUrlFormat into a fresh albumList and compares that with pendingList. It sends UPDATE_SCREEN
 * on a difference, and UPDATE_IGNORE when nothing changed or the parse fails.
 */
package com.sylerel.android.aircard;

import android.os.Message;

import com.sylerel.android.air.tools.TransferStatus;

import java.util.ArrayList;

class PhotoFoldersUpdateCheckRunnable implements Runnable
{
        final PhotoFoldersActivity activity;
        
        PhotoFoldersUpdateCheckRunnable( PhotoFoldersActivity acti )
        {
                activity = acti;    
        }
        
        @Override
        public void run() 
        {
            if( !activity.paused ) {
                Message msg = Message.obtain();
                activity.albumList = new ArrayList<FolderProperties>();
                activity.photoCount = 0;

                FolderProperties base = new FolderProperties("SD", activity.listUrlFormat, activity.listUrlFormat, 0L, null, true);
                msg.obj = activity.parseFolderList(base);

                if (msg.obj == TransferStatus.WIFI_CONNECTE_SUCCESSED) {
                    // The lists are compared by size, then name by name in position, so a renamed
                    // or reordered album counts as a change.
                    if (activity.pendingList.size() != activity.albumList.size()) {
                        msg.obj = TransferStatus.UPDATE_SCREEN;
                    } else {
                        // When both lists are empty the loop never runs, and
                        // WIFI_CONNECTE_SUCCESSED is sent unchanged.
                        for (int x = 0; x < activity.pendingList.size(); x++) {
                            // A scan that starts during the comparison ends the check without
                            // sending anything.
                            if (activity.paused)
                                return;

                            if (activity.pendingList.get(x).getName().equals(activity.albumList.get(x).getName()) == false) {
                                msg.obj = TransferStatus.UPDATE_SCREEN;
                                break;
                            } else {
                                msg.obj = TransferStatus.UPDATE_IGNORE;
                            }
                        }
                    }
                } else {
                    msg.obj = TransferStatus.UPDATE_IGNORE;
                }

                activity.uiHandler.sendMessage(msg);
            }
        }
}
