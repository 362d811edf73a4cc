package com.sylerel.android.air.tools;

import android.os.Environment;

public class Settings
{

    public static String defaultUser = "root";
    public static String defaultPassword = "";
    public static String deviceId = "YOUR_DEVICE_ID";
    /**
     * Read once at class load. Every cache path is built by appending to it.
     */
    public static String cacheDir = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath()))).append("/pqi/temp/AirCard").toString();

}
