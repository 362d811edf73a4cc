/*
 * Service that, on each start, creates its Wi-Fi managers and posts IpCheckTask to run one second
 * later on its Handler; onDestroy removes that pending task, and binding is refused by returning
 * null.
 */
package com.sylerel.android.aircard;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;

public class ClientIpCheckService extends Service{
	Handler handler = new Handler();
	WifiApManager wifiApManager;
	WifiManager wifiManager;
	private String lastIp = null;
	String localIp = null;
	public String clientIp = null;
	private Runnable ipCheckTask = new IpCheckTask(this);
	
	public void onDestroy(){
		handler.removeCallbacks(ipCheckTask);
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		wifiApManager = new WifiApManager(this);
		wifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
		// Posted after both managers are assigned, so the task finds them set.
		handler.postDelayed(ipCheckTask, 1000);
		super.onStart(intent, startId);
	}

}
