/*
 * Wraps android.util.Log so that output is written only when the "UserTagSDK" tag is loggable at
 * level 2, and each tag is prefixed with a fixed SDK label.
 */
package com.app.meta.usertag.sdk.util;

import android.util.Log;

public final class LogUtil {
    public static void d(String tag, String msg) {
        if (isEnabled()) {
            Log.d("[UserTagSDK 1.3.3]" + tag, msg, null);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (isEnabled()) {
            Log.e("[UserTagSDK 1.3.3]" + tag, msg, t);
        }
    }

    public static void i(String tag, String msg) {
        if (isEnabled()) {
            Log.i("[UserTagSDK 1.3.3]" + tag, msg);
        }
    }

    /**
     * Level 2 is Log.VERBOSE, so output appears only when the UserTagSDK tag is set to verbose,
     * for example through the log.tag.UserTagSDK system property.
     */
    public static boolean isEnabled() {
        return Log.isLoggable("UserTagSDK", 2);
    }

    public static void v(String tag, String msg) {
        if (isEnabled()) {
            Log.v("[UserTagSDK 1.3.3]" + tag, msg, null);
        }
    }

    public static void w(String tag, String msg) {
        if (isEnabled()) {
            Log.w("[UserTagSDK 1.3.3]" + tag, msg);
        }
    }
}
