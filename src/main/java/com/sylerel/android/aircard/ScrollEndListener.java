/*
 * Keeps autoScroll true exactly while the last list item is visible.
 */
package com.sylerel.android.aircard;

import android.widget.AbsListView;

class ScrollEndListener implements AbsListView.OnScrollListener{
    final PhotosActivity activity;
    
    ScrollEndListener(final PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Example: with items 10 to 19 visible out of 20, 10 + 10 = 20, so autoScroll becomes
        // true. An empty list gives 0 + 0 = 0 and also counts as being at the end.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            activity.autoScroll = true;
        }
        else {
            activity.autoScroll = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
       
    }
}
