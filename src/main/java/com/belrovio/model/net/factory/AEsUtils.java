/*
 * Turns text into Base64 AES cipher text and back, plus an MD5 signature.
 */
package com.belrovio.model.net.factory;

import android.util.Base64;

import com.belrovio.util.MD5Utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC with PKCS5 padding; key and IV are the 16 bytes of the given text, cipher text is Base64.
 */
public class AEsUtils {
    private static byte[] run(int mode, byte[] input, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and IV are the UTF-8 bytes of the strings, so non-ASCII characters count as
            // several bytes; a key that is not 16, 24 or 32 bytes, or an IV that is not 16, makes
            // init throw.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(input);
        } catch (Exception e) {
            // Every failure, including corrupt input that fails the padding check, becomes this
            // unchecked exception.
            throw new IllegalStateException("AES failed", e);
        }
    }

    public static String encrypt(String text, String key, String iv) {
        byte[] cipherText = run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key, iv);
        // DEFAULT inserts line breaks and a trailing newline; for example "abc" pads to one
        // 16-byte block, which is 24 Base64 characters.
        return Base64.encodeToString(cipherText, Base64.DEFAULT);
    }

    public static String decrypt(String base64, String key, String iv) {
        byte[] plain = run(Cipher.DECRYPT_MODE, Base64.decode(base64, Base64.DEFAULT), key, iv);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** The request signature: the MD5 hex digest of the sign string. */
    public static String sign(String text) {
        return MD5Utils.md5(text);
    }
}
