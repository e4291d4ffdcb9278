package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app version and time of the first install, kept locally. They are recorded the first time
 * they are asked for, from the installed package, and never change afterwards, so later updates
 * still report the version the user started with.
 */
public class InstallInfoUtil {

    public static final String PREFS_NAME = "habit_install_info";
    public static final String KEY_VERSION_CODE = "install_version_code";
    public static final String KEY_INSTALL_TIME = "install_time";

    public static synchronized SharedPreferences recordIfNeeded(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_VERSION_CODE)) {
            int versionCode = AppUtil2.getVersionCode(context);
            long installTime = AppUtil2.getFirstInstallTime(context);
            sp.edit().putInt(KEY_VERSION_CODE, versionCode).putLong(KEY_INSTALL_TIME, installTime).apply();
        }
        return sp;
    }

    public static int getInstallVersionCode(Context context) {
        return recordIfNeeded(context).getInt(KEY_VERSION_CODE, 0);
    }

    public static long getInstallTime(Context context) {
        return recordIfNeeded(context).getLong(KEY_INSTALL_TIME, 0);
    }
}
