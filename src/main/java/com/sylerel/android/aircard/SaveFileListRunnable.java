/*
 * Uploads each downloadList entry through syncBox into the folder whose id is looked up by name,
 * then clears syncStarted.
 */
package com.sylerel.android.aircard;

class SaveFileListRunnable implements Runnable {
    final PhotosActivity activity;
    
    SaveFileListRunnable(final PhotosActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
    	// Every downloadList entry is uploaded into the folder startSync made.
    	String selection = activity.syncBox.getFileId("ExampleVendorSync", "1");
    	for(int index = 0; index < activity.downloadList.size(); index++) {
    		activity.syncBox.uploadFile(activity.downloadList.get(index), selection);
    	}
    	
    	// This runs even when downloadList is empty, so the flag is always reset.
    	activity.syncStarted = false;
    }
}
