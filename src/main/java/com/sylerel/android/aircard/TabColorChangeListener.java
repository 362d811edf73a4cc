/*
 * On every tab change, sets all tab titles to size 11 and restyles each tab. The current tab gets
 * a white background with blue text; the others get the tab colours. The colours are read from
 * resource ids through getColor.
 */
package com.sylerel.android.aircard;

import android.widget.TabHost;
import android.widget.TextView;

class TabColorChangeListener implements TabHost.OnTabChangeListener {
	
	final TabHostActivity activity;

	TabColorChangeListener(TabHostActivity act) {
		activity = act;
		
	}

	public void onTabChanged(String tabId) {
        for (int i = 0; i < TabHostActivity.tabHost.getTabWidget().getChildCount(); i++) {
        	// Each tab view must contain a TextView with the id title, or the calls below fail
        	// with a NullPointerException.
        	TextView tv = (TextView)TabHostActivity.tabHost.getTabWidget().getChildAt(i).findViewById(R.id.title);
        	
        	// The single-argument setTextSize takes scaled pixels.
        	tv.setTextSize(11.0f);
        	if(TabHostActivity.tabHost.getCurrentTab() == i) {
        		TabHostActivity.tabHost.getTabWidget().getChildAt(i).setBackgroundColor(activity.getResources().getColor(R.drawable.white));
        		tv.setTextColor(activity.getResources().getColor(R.drawable.blue));
        	} else {
        		TabHostActivity.tabHost.getTabWidget().getChildAt(i).setBackgroundColor(activity.getResources().getColor(R.drawable.tabs_color));
        		tv.setTextColor(activity.getResources().getColor(R.drawable.tab_text_color));
        	}
		}
	}

}
