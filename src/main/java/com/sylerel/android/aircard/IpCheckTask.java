/*
 * Periodic task that looks for devices on the local IPv4 /24 network. Each run first reschedules
 * itself on the service's handler for five seconds later. With neither hotspot nor Wi-Fi on, it
 * broadcasts the service's clientIp with WIFIMODE 0. Otherwise it sets the service's localIp from
 * the hotspot interfaces or the Wi-Fi connection, then starts one AircardIpProbe thread per other
 * host address. All state it reads and writes lives on the shared ClientIpCheckService.
 */
package com.sylerel.android.aircard;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

class IpCheckTask implements Runnable {
    final ClientIpCheckService service;

    IpCheckTask(ClientIpCheckService service) {
        this.service = service;
    }

    @Override
    public void run() {

        // Posting the next run before doing any work keeps the five-second cycle going whichever
        // branch is taken.
        service.handler.postDelayed(this, 5000L);

        String ipHead;
        if (!service.wifiApManager.isApEnabled()
                && !service.wifiManager.isWifiEnabled()) {
            // Receivers must register for this exact action string and read AIRCARDIP and WIFIMODE
            // from the extras; no scan happens in this branch.
            Intent intent = new Intent(
                    "ClientI IP Check Service");
            Bundle bundle = new Bundle();
            bundle.putString("AIRCARDIP", service.clientIp);
            bundle.putInt("WIFIMODE", 0);
            intent.putExtras(bundle);
            service.sendBroadcast(intent);

        } else {
            if (service.wifiApManager.isApEnabled()) {
                try {
                    Enumeration en = NetworkInterface
                            .getNetworkInterfaces();
                    while (en.hasMoreElements()) {
                        NetworkInterface nif = (NetworkInterface) en
                                .nextElement();
                        Enumeration inet = nif.getInetAddresses();
                        while (inet.hasMoreElements()) {
                            InetAddress ip = (InetAddress) inet
                                    .nextElement();
                            // When several addresses qualify, the last non-loopback IPv4 one
                            // enumerated wins: the scan builds a /24 from it. substring(1) drops
                            // the leading "/" of InetAddress.toString().
                            if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                                service.localIp = ip.toString()
                                        .substring(1);
                            }
                        }
                    }
                } catch (SocketException ex) {
                    ex.printStackTrace();
                }
            } else {
                // getIpAddress packs the first octet in the lowest byte, so that byte is printed
                // first: 0x0A01A8C0 gives 192.168.1.10.
                WifiInfo wifiInfo = service.wifiManager.getConnectionInfo();

                int ipAddress = wifiInfo.getIpAddress();
                service.localIp = String.format("%d.%d.%d.%d",
                        (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                        (ipAddress >> 16 & 0xff),
                        (ipAddress >> 24 & 0xff));
            }
            if (service.localIp != null) {
                // probe every other address of the local /24 subnet
                ipHead = service.localIp.substring(0,
                        service.localIp.lastIndexOf(".") + 1);
                int totalTimes = 255;
                int i = 1;
                String checkingIp = null;
                AircardIpProbe probe = null;
                // The loop covers 1 through 255 and skips only the device's own address, so a run
                // can start up to 255 threads, each handed this task and one address.
                while (i <= totalTimes) {
                    checkingIp = ipHead + (i++);
                    if (!checkingIp.equals(service.localIp.toString())) {
                        probe = new AircardIpProbe(this, checkingIp);
                        new Thread(probe).start();
                    }
                }
            }
        }
    }

}
