/*
 * Process-wide mutable settings; BaseApplication.onCreate fills channel from the manifest
 * meta-data, and both enabled flags start true.
 */
package com.belrovio;

/**
 * Values that the request headers read. The device ids stay empty until something collects them.
 */
public class CommonConstant {
    public static boolean deviceInfoEnabled = true;
    public static boolean deviceIdEnabled = true;
    public static String channel;
    public static String imei;
    public static String utdid;
    public static String oaid;
}
