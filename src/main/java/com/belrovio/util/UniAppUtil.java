/*
 * Recognises uni-app request paths and reads the uni-app token from its own preferences file,
 * apart from SPManager's.
 */
package com.belrovio.util;

import android.content.Context;

/**
 * The embedded uni-app calls the backend under its own path prefix and keeps its own login token.
 */
public class UniAppUtil {
    public static final String PATH_PREFIX = "/uniapp/";
    public static final String SP_NAME = "uniapp";
    public static final String SP_KEY_TOKEN = "token";

    public static boolean isUniAppPath(String path) {
        // Leading and trailing slash both matter: "/uniapp" and "uniapp/x" do not match.
        return path != null && path.startsWith(PATH_PREFIX);
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_KEY_TOKEN, "");
    }
}
