package com.sylerel.android.aircard;

import android.os.AsyncTask;

/**
 * Started from PhotoFoldersConnectRunnable with a single root FolderProperties.
 */
class FolderScanTask extends AsyncTask < FolderProperties, Enum, Integer >
{
    final PhotoFoldersActivity activity;
    
    FolderScanTask(PhotoFoldersActivity acti)
    {
        activity = acti;
    }

    @Override
    protected Integer doInBackground(FolderProperties... params)
    {
        return null;
    }
}
