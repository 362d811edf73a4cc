/*
 * Queues the connecting-status task and then the list-load task on the work handler, which runs
 * them in that order.
 */
package com.sylerel.android.aircard;

class PhotosRefreshRunnable implements Runnable {
    final PhotosActivity activity;
    
    PhotosRefreshRunnable(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.workHandler.post(activity.connectingTask);
        activity.workHandler.post(activity.loadListTask);
    }
}
