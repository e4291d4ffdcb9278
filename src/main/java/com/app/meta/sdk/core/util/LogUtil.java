package com.app.meta.sdk.core.util;

import android.util.Log;

/**
 * Log output of the SDK. Nothing is written unless the "MetaSDK" tag is loggable at VERBOSE, e.g.
 * after "adb shell setprop log.tag.MetaSDK VERBOSE". Every tag gets the SDK prefix.
 */
public final class LogUtil {

    public static void d(String tag, String msg) {
        if (isEnable()) {
            Log.d("[MetaSDK 2.8.15]" + tag, msg, null);
        }
    }

    public static void e(String tag, String msg) {
        if (isEnable()) {
            Log.e("[MetaSDK 2.8.15]" + tag, msg, null);
        }
    }

    /**
     * Read on every call, so a changed log level takes effect at once.
     */
    public static boolean isEnable() {
        return Log.isLoggable("MetaSDK", Log.VERBOSE);
    }
}
