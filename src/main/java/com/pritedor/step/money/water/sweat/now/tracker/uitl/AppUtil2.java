/*
 * Reads install metadata for this app or another package through PackageManager, checks whether a
 * package is installed and enabled, and starts an app's launch activity. Metadata lookups go
 * through getPackageInfo2, which turns an unknown package into null after logging; its callers
 * then map null to 0 or null.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil2 {

    public static long getFirstInstallTime(Context context) {
        return getFirstInstallTime(context, context.getPackageName());
    }

    public static long getFirstInstallTime(Context context, String pkgName) {
        PackageInfo packageInfo = getPackageInfo2(context, pkgName);
        // Returns 0 when the package cannot be found.
        return packageInfo != null ? packageInfo.firstInstallTime : 0;
    }

    public static PackageInfo getPackageInfo3(Context context) {
        return getPackageInfo2(context, context.getPackageName());
    }

    public static PackageInfo getPackageInfo2(Context context, String pkgName) {
        try {
            // NameNotFoundException is logged with the package name and results in null; other
            // exceptions are not caught here.
            return context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil2.error("AppUtil", "PackageManager.NameNotFoundException: " + pkgName);
        }
        return null;
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo3(context);
        // Returns 0 when the package info cannot be read.
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo3(context);
        return packageInfo != null ? packageInfo.versionName : null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) return false;

        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Any failure leaves info null, so the package is reported as not installed.
            info = pm.getPackageInfo(packageName, 0);
        } catch (Exception ignore) {}

        boolean installed = info != null;
        if (installed) {
            // 检查是否被禁用
            int state = pm.getApplicationEnabledSetting(packageName);
            // Only the explicit disabled state counts as not installed; every other state,
            // including the default, counts as installed.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                return false;
            }
        }
        return installed;
    }

    public static void launchPackage(Context context, String packageName) {
        try {
            // Null when the package has no launch activity or is absent, which is only logged;
            // exceptions and Errors from starting it are printed and swallowed.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            } else {
                LogUtil2.debug("AppUtil", "StartActivityForPackage fail, intent is null");
            }
        } catch (final Exception | Error e) {
            e.printStackTrace();
        }
    }
}
