/*
 * Sends WIFI_CONNECTING to uiHandler, which PhotoFoldersMessageHandler answers with the connecting
 * progress screen. It touches no views itself.
 */
package com.sylerel.android.aircard;

import android.os.Message;
import android.util.Log;

import com.sylerel.android.air.tools.TransferStatus;

class PhotoFoldersViewRunnable implements Runnable
{
        final PhotoFoldersActivity activity;
        
        PhotoFoldersViewRunnable( PhotoFoldersActivity acti )
        {
                activity = acti;    
        }
        
        @Override
        public void run() { 
            Log.d("PhotoFoldersActivity", "runView" );
            Message msg = Message.obtain();
            msg.obj = TransferStatus.WIFI_CONNECTING;
            activity.uiHandler.sendMessage( msg );    
        }
}
