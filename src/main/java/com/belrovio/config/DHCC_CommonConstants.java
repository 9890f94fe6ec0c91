/*
 * Builds the User-Agent from the versionName, the Android release and the model, in the form
 * name/version (Android release; model); it needs BaseApplication to be created.
 */
package com.belrovio.config;

import android.os.Build;

import com.belrovio.BaseApplication;
import com.belrovio.util.CommonUtils;

public class DHCC_CommonConstants {
    /** The app's own User-Agent: app name and version, then the device. */
    public static String getUserAgent() {
        return "DemoApp_Android/" + CommonUtils.getVersionName(BaseApplication.getInstance())
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
