package com.app.meta.sdk.core.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text. A null or empty input gives "", and so does an input that is not Base64.
 */
public class Base64Util {

    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Line breaks and surrounding white space in the input are ignored.
     */
    public static String decode(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return "";
        }
        try {
            byte[] data = Base64.decode(base64.trim(), Base64.DEFAULT);
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return "";
    }
}
