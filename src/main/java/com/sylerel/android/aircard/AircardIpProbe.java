/*
 * Probes one host for the card's configuration page and, when it answers with HTTP 200, records
 * that host as the owner service's client address and broadcasts it. run resolves the host, checks
 * reachability within 700 ms, then requests the page with 5-second connect and read timeouts. The
 * broadcast carries the card address, the local address and a WIFIMODE code chosen from the
 * service's Wi-Fi and access-point managers. Any IOException is printed and nothing is broadcast.
 */
package com.sylerel.android.aircard;

import com.sylerel.android.air.tools.Settings;

import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

class AircardIpProbe implements Runnable
{
	final IpCheckTask owner;
	private final String host;
	AircardIpProbe(IpCheckTask parentTask, String host)
	{
		this.owner = parentTask;
		this.host = host;
	}
	@Override
	public void run()
	{
		try {
			InetAddress ip =InetAddress.getByName(this.host);
			if (ip.isReachable(700)) {
				String url = "http://"+ip.toString().substring(1) +"/cgi-bin/get_config.pl";
				URL urlObj = new URL(url);
				HttpURLConnection conn = (HttpURLConnection)urlObj.openConnection();
				conn.setReadTimeout(5000 /* milliseconds */);
				conn.setConnectTimeout(5000 /* milliseconds */);
				if (conn.getResponseCode()== HttpURLConnection.HTTP_OK) {
					this.owner.service.clientIp = ip.toString().substring(1);
					Intent intent = new Intent("ClientI IP Check Service");
					Bundle data = new Bundle();
					data.putString("AIRCARDIP", this.owner.service.clientIp);
					data.putString("HOSTIP", this.owner.service.localIp);
					if (this.owner.service.wifiManager.isWifiEnabled()) {
						if (ip.toString().substring(1).equals("192.168.1.1") ) {
							data.putInt("WIFIMODE", 1);
						}
						else {
							if ((this.owner.service.localIp.substring(0, this.owner.service.localIp.lastIndexOf(".")+1)+"1").equals(Settings.syncBoxHost)){
								data.putInt("WIFIMODE", 4);
							}
							else {
								data.putInt("WIFIMODE", 2);
							}
						}
					}
					else {
						// With Wi-Fi off, mode 3 means the access point is on and mode 0 means
						// neither is.
						if (this.owner.service.wifiApManager.isApEnabled()) {
							data.putInt("WIFIMODE", 3);
						}
						else {
							data.putInt("WIFIMODE", 0);
						}
					}
					intent.putExtras(data);
					this.owner.service.sendBroadcast(intent);
				}
				conn.disconnect();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
