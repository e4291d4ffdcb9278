package com.app.meta.sdk.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of UTF-8 text as 32 lower-case hex digits, e.g. "" gives
 * "d41d8cd98f00b204e9800998ecf8427e". Returns "" if the digest is unavailable.
 */
public class MD5Util {

    public static String getMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return "";
    }
}
