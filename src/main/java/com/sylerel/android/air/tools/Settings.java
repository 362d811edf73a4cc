package com.sylerel.android.air.tools;

import android.os.Environment;

public class Settings
{

    public static String defaultUser = "root";
    public static String defaultPassword = "";
    public static String deviceId = "YOUR_DEVICE_ID";
    /**
     * Address of the sync box; WIFIMODE 4 means the phone's subnet + ".1" is this address.
     */
    public static String syncBoxHost = "172.16.0.1";
    /**
     * Read once at class load. Every cache path is built by appending to it.
     */
    public static String cacheDir = Environment.getExternalStorageDirectory().getPath() + "/pqi/temp/AirCard";

}
