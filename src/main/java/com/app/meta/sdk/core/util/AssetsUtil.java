package com.app.meta.sdk.core.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Reads files from the app's assets.
 */
public class AssetsUtil {

    /**
     * The whole file as UTF-8 text, or "" when it is missing or unreadable.
     */
    public static String readString(Context context, String fileName) {
        try {
            return InputStreamUtil.readString(context.getAssets().open(fileName), StandardCharsets.UTF_8);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return "";
    }
}
