package com.sylerel.android.aircard;

class SaveFileListRunnable implements Runnable {
    final PhotosActivity activity;
    
    SaveFileListRunnable(final PhotosActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
    	// Every downloadList entry is saved under the same stored selection value, which defaults
    	// to "0".
    	String selection = activity.connectionParams.getString("PQIAirCard", "0");
    	for(int index = 0; index < activity.downloadList.size(); index++) {
    		activity.connectionParams.save(activity.downloadList.get(index), selection);
    	}
    	
    	// Marks the sync as finished.
    	activity.syncStarted = false;
    }
}
