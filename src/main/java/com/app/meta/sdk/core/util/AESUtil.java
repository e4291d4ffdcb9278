package com.app.meta.sdk.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding. The key and the IV are the UTF-8 bytes of the given strings, so the key
 * must be 16, 24 or 32 characters and the IV 16 characters; other lengths throw.
 */
public class AESUtil {

    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] encrypt(byte[] data, String key, String iv) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] decrypt(byte[] data, String key, String iv) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, data, key, iv);
    }

    /**
     * Encrypts the UTF-8 bytes of the text and returns them as Base64 without line breaks. Returns
     * "" when encryption fails.
     */
    public static String encryptWithBase64(String text, String key, String iv) {
        try {
            byte[] data = encrypt(text.getBytes(StandardCharsets.UTF_8), key, iv);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return "";
    }

    public static byte[] doFinal(int mode, byte[] data, String key, String iv) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, keySpec, ivSpec);
        return cipher.doFinal(data);
    }
}
