/*
 * Null guards: both methods turn null into "" and return any other string unchanged.
 */
package com.belrovio.util;

public class StringUtils {
    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    public static String nullToEmpty(String s) {
        return safeString(s);
    }
}
