package com.callevex.base.sdk.util;

import android.util.Log;

/**
 * Log output of the base SDK. log is for lifecycle and flow messages, debug for details, warn for
 * requests that are refused or skipped.
 */
public final class Logger {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
