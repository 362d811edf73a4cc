package com.sylerel.android.aircard;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

// Reads the hotspot state and configuration through hidden WifiManager methods
public class WifiApManager {
  private final WifiManager wifiManager;

  public WifiApManager(Context context) {
    wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
  }

  public WifiApState getApState() {
    WifiApState apEnum;
    try {
      // getWifiApState is reached by reflection. Any failure, including a missing method, yields
      // WIFI_AP_STATE_FAILED.
      Method m = wifiManager.getClass().getMethod("getWifiApState");
      int apStateOrdinal = (Integer) m.invoke(wifiManager);
      if (apStateOrdinal >= 10) // values from 10 are shifted back into the enum range
        apStateOrdinal -= 10;
      // For example, 13 becomes 3, WIFI_AP_STATE_ENABLED, and 10 becomes 0, disabling. A value still outside 0-4 throws
      // ArrayIndexOutOfBoundsException, which is caught below.
      WifiApState[] apStates = WifiApState.class.getEnumConstants();
      apEnum = apStates[apStateOrdinal];
    } catch (Exception e) {
      Log.e(this.getClass().toString(), "", e);
      apEnum = WifiApState.WIFI_AP_STATE_FAILED;
    }

    return apEnum;
  }

  public boolean isApEnabled() {
    return getApState() == WifiApState.WIFI_AP_STATE_ENABLED;
  }
  
  public WifiConfiguration getApConfiguration() {
	  WifiConfiguration config = null;
	    try {
	      // Returns null when the hidden method is missing or fails.
	      Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
	      config = (WifiConfiguration)method.invoke(wifiManager);
	    }
	    catch (Exception e) {
	      Log.e(this.getClass().toString(), "", e);
	    }  
	    return config;  
  }  
  
}
