/*
 * An immutable pair of strings, set once in the constructor and read through package-private
 * getters.
 */
package com.sylerel.android.aircard;

/**
 * One access point the card may join in client mode: its SSID and key.
 */
class WifiApEntry
{
	private final String ssid;
	private final String key;

	WifiApEntry(String ssid, String key)
	{
		this.ssid = ssid;
		this.key = key;
	}

	String getSsid()
	{
		return ssid;
	}

	String getKey()
	{
		return key;
	}
}
