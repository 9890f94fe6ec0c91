/*
 * All debug messages share one tag, so logcat can filter them together.
 */
package com.belrovio.util;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) {
        Log.d("belrovio", msg);
    }
}
