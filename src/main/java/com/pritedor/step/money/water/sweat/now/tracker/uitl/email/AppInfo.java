package com.pritedor.step.money.water.sweat.now.tracker.uitl.email;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.pritedor.step.money.water.sweat.now.tracker.uitl.AppUtil2;

/**
 * Application facts for the feedback footer, as text.
 */
public class AppInfo {

    /**
     * The label the launcher shows for the app.
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    public static String getVersionName(Context context) {
        return AppUtil2.getVersionName(context);
    }

    public static String getVersionCode(Context context) {
        return String.valueOf(AppUtil2.getVersionCode(context));
    }
}
