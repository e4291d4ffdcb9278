package com.app.meta.sdk.core.util;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

/**
 * Device fields sent with every request.
 */
public class DeviceUtil {

    /**
     * Settings.Secure.ANDROID_ID, or "" when it cannot be read.
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId != null ? androidId : "";
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2) of the current
     * configuration.
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * The language code of the default locale, e.g. "en".
     */
    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }
}
