/*
 * Sets activity.autoScroll on every scroll of the grid, true exactly when the last item is
 * visible.
 */
package com.sylerel.android.aircard;

import android.widget.AbsListView;

class PhotoFoldersScrollListener implements AbsListView.OnScrollListener
{
        final PhotoFoldersActivity activity;
        
        PhotoFoldersScrollListener( PhotoFoldersActivity acti )
        {
                activity = acti;        
        }
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount)
        {
                // With items 10 to 15 shown out of 16, 10 + 6 == 16 gives true. An empty grid, 0 +
                // 0 == 0, also counts as being at the end.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    activity.autoScroll = true;
                } else {
                    activity.autoScroll = false;
                }
        }
}
