/*
 * Reads device and app facts from the system: Android ID, brand and model, network type, the
 * manifest channel and the version name, each with a fallback when the source is missing.
 */
package com.belrovio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.belrovio.BaseApplication;

public class CommonUtils {
    public static String getDeviceCode() {
        // ANDROID_ID can be null, which comes back as "".
        return StringUtils.safeString(Settings.Secure.getString(
                BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getPhoneModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /** The type of the active network (WIFI, MOBILE, ...), or NONE when offline. */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is still connecting is not connected yet, so it also gives NONE.
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    /** The channel from the manifest's CHANNEL meta-data, "" when there is none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a value that is not a string, such as a bare
            // number, so that also gives "".
            return info.metaData == null ? "" : StringUtils.safeString(info.metaData.getString("CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
