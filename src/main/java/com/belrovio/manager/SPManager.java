/*
 * One shared preferences file named belrovio behind a singleton; every read and write goes through
 * it and needs BaseApplication to exist.
 */
package com.belrovio.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrovio.BaseApplication;

public class SPManager {
    private static final SPManager INSTANCE = new SPManager();

    public static SPManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return BaseApplication.getInstance().getSharedPreferences("belrovio", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply saves in the background; a getString right after already sees the new value.
        preferences().edit().putString(key, value).apply();
    }
}
