package com.sylerel.android.aircard;

import android.util.Log;

class PhotoFoldersMainRunnable implements Runnable
{
        final PhotoFoldersActivity activity;
    
        PhotoFoldersMainRunnable( PhotoFoldersActivity acti )
        {
                activity = acti;
        }
        
        @Override
        public void run() {
            Log.d( "PhotoFoldersActivity", "runMain" );
            // Both are queued on the same worker handler, so connectingTask runs to its end before
            // connectTask starts.
            activity.workerHandler.post( activity.connectingTask );
            activity.workerHandler.post( activity.connectTask );
        }
}
