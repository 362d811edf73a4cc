/*
 * onCreate starts ClientIpCheckService and builds four tabs whose contents are activities run
 * through the local activity manager. It then colors the tab bar, installs a
 * TabColorChangeListener and takes a Wi-Fi lock. onDestroy stops that service and releases the
 * lock, so both span the activity's lifetime. The tab host sits in a static field, so other
 * classes can reach it while this activity lives.
 */
package com.sylerel.android.aircard;

import android.app.ActivityGroup;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * this activity is the main activity of all functions,include photos,music,movies,setting.
 *
 */

@SuppressWarnings("deprecation")
public class TabHostActivity extends ActivityGroup{

	/**
	 * Static and reassigned on each onCreate, so it points at the most recently created host.
	 */
	public static TabHost tabHost;
	Intent serviceIntent;
	private WifiLock wifiLock = null;
	
	/**
	 * Each tab gets a custom_tab indicator with its title and an optional icon, and launches the
	 * given activity class as its content; tabHost must already be set up.
	 */
	private void addTab(Class<?> activity,String tag ,String title,Integer icon){
		
		View view = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		ImageView tabIcon = (ImageView) view.findViewById(R.id.icon);
		TextView tabTitle = (TextView) view.findViewById(R.id.title);
		if(icon!=null){
			tabIcon.setImageResource(icon);
		}
		tabTitle.setText(title);
		
		TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(view).setContent(new Intent(this, activity));
		tabHost.addTab(spec);
	}
	
	public ContentResolver getContentResolver() {
		return super.getContentResolver();
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
     super.onConfigurationChanged(newConfig);
     // Flips the requested orientation on each configuration change; when neither orientation is
     // requested, nothing changes.
     if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
     }else if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
     }
    }
	
	@SuppressWarnings( "resource" )
    @Override
    protected void onStop()
    {
        super.onStop();
    }
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(serviceIntent);
        // and this releases the one hold onCreate took on the Wi-Fi lock
        wifiLock.release();
    }
	@SuppressWarnings("deprecation")
    @Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		// Above API level 9, a permissive StrictMode thread policy keeps disk and network calls on
		// the main thread from being flagged.
		if(Build.VERSION.SDK_INT > 9){
		     StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		            StrictMode.setThreadPolicy(policy);
		        }
		
		// Kept in a field so onDestroy can stop the same service.
		serviceIntent = new Intent(this, ClientIpCheckService.class);
        startService(serviceIntent);
		setContentView(R.layout.main);
		
		
		tabHost = (TabHost) findViewById(R.id.tabhost);
		
		// Setup with the local activity manager must come before addTab, because tab contents are
		// started as activities.
		tabHost.setup(this.getLocalActivityManager());
		
		addTab(PhotosActivityGroup.class, "Photos",getString(R.string.photos),R.drawable.photos);
		addTab(MusicActivity.class, "Music",getString(R.string.music),R.drawable.music);
		addTab(MoviesActivity.class,"Movies",getString(R.string.movies),R.drawable.movies);
		addTab(SettingActivity.class,"Settings",getString(R.string.setting),R.drawable.setting);
		
		// The current tab, index 0 at this point, gets a white background and blue text, and the
		// others get the tab colors; after this initial pass, tab changes go to
		// TabColorChangeListener.
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++){
			TextView tv = (TextView)(tabHost.getTabWidget().getChildAt(i)).findViewById(R.id.title);
			tv.setTextSize(11);
			if(tabHost.getCurrentTab() == i){
				tabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.drawable.white));
				tv.setTextColor(getResources().getColor(R.drawable.blue));
			}
			else{
				tabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.drawable.tabs_color));
				tv.setTextColor(getResources().getColor(R.drawable.tab_text_color));
			}
		}
		tabHost.setCurrentTab(0);
		
		tabHost.setOnTabChangedListener(new TabColorChangeListener(this));
		
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Reference counting is on, so each acquire needs its own release, in onDestroy, before the
		// lock is dropped.
		wifiLock=wifiManager.createWifiLock("PQIPlayer");
		wifiLock.setReferenceCounted(true);
		wifiLock.acquire();
	}
	
}
