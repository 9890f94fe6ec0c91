/*
 * Base64 of the UTF-8 text on one line, without breaks; null encodes as the empty string.
 */
package com.belrovio.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {
    public static String encode(String text) {
        return Base64.encodeToString(StringUtils.safeString(text).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
