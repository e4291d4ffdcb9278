package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import android.util.Log;

/**
 * The app's logging helper. Every message goes to logcat under the app prefix plus the caller's
 * tag; log/debug/d write at debug level, info/i at info, warn/w at warning and error/e at error.
 */
public final class LogUtil2 {
    public static final String PREFIX = "[HabitGift]";

    private LogUtil2() {
    }

    public static String buildTag(String tag) {
        return PREFIX + tag;
    }

    public static void log(String tag, String msg) {
        Log.d(buildTag(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(buildTag(tag), String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(buildTag(tag), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(buildTag(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(buildTag(tag), String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(buildTag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(buildTag(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(buildTag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(buildTag(tag), String.valueOf(msg));
    }
}
