package com.galmedex.varzeshavval.security.AES;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the "command" field the app sends. The server decrypts with the same key and IV.
 */
public class AES {

    // 16 bytes each in UTF-8 (AES-128).
    public static final String KEY = "varzeshavval1395";
    public static final String IV = "galmedex-ivec-16";

    /**
     * text, in UTF-8, encrypted with AES/CBC/PKCS5Padding and written as Base64 on one line. On a
     * failure the error is logged and null is returned.
     */
    public static String encripteToString(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(IV.getBytes("UTF-8")));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
