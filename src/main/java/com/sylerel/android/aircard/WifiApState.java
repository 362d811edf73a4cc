/*
 * Declaration order sets ordinals 0 to 4, which WifiApManager indexes by number.
 */
package com.sylerel.android.aircard;

public enum WifiApState {
	WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
}
