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
            // Both are queued on the same worker handler, so reloadTask runs to its end before
            // cancelTask starts.
            activity.workerHandler.post( activity.reloadTask );
            activity.workerHandler.post( activity.cancelTask );
        }
}
