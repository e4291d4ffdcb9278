/*
 * Checks and requests three permissions: usage access, overlay (alert window) and notifications,
 * each named by an int code. Every request first reports its start to the MetaLogger listener with
 * the code, then hands the same code and an optional intent to PermissionRequestManager. Usage and
 * overlay checks are passed to PermissionUtil, while the notification check is done here.
 * canSkipAlertPermission reads the cached time of the last overlay request to avoid asking again
 * within a day.
 */
package com.app.meta.sdk.api.permission;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.permission.PermissionRequestManager;
import com.app.meta.sdk.core.meta.permission.PermissionUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.TimeUtil;

public class MetaPermissionManager {

    /**
     * These codes go both to the logger listener and to PermissionRequestManager, so each request
     * method must pass the matching code to both.
     */
    public final static int PERMISSION_USAGE = 0;
    public final static int PERMISSION_ALERT = 1;
    public final static int PERMISSION_NOTIFICATION = 2;

    public static final MetaPermissionManager INSTANCE = new MetaPermissionManager();

    /*****************
     * Usage
     *************/
    public boolean hasUsagePermission(Context context) {
        return PermissionUtil.hasUsagePermission(context);
    }

    public void requestUsagePermission(Context context) {
        requestUsagePermission(context, null);
    }

    /**
     * The intent may be null, as the one-argument form passes.
     */
    public void requestUsagePermission(Context context, Intent intent) {
        MetaLogger.getInstance().getListener().onPermissionRequestStart(
                context, PERMISSION_USAGE);
        PermissionRequestManager.INSTANCE.requestPermission(context, PERMISSION_USAGE, intent);
    }

    /*****************
     * Alert Window
     *************/
    public static boolean isAlertPermissionFeatureAvailable(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);

        // Returns false only on API 29 or later when the device reports itself as low on RAM; on
        // those devices the overlay permission feature is treated as unavailable.
        return Build.VERSION.SDK_INT < 29 || !activityManager.isLowRamDevice();
    }

    public boolean hasAlertWindowPermission(Context context) {
        return PermissionUtil.hasAlertWindowPermission(context);
    }

    public void requestAlertWindowPermission(Context context) {
        requestAlertWindowPermission(context, null);
    }

    public void requestAlertWindowPermission(Context context, Intent intent) {
        MetaLogger.getInstance().getListener().onPermissionRequestStart(
                context, PERMISSION_ALERT);
        PermissionRequestManager.INSTANCE.requestPermission(context, PERMISSION_ALERT, intent);
    }

    /*****************
     * Notification
     *************/
    public boolean hasNotificationPermission(Context context) {
        // From API 33 notifications need the runtime POST_NOTIFICATIONS grant; below that there is
        // no runtime permission, so the app-level enabled setting is checked instead.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            int granted = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
            return granted == PackageManager.PERMISSION_GRANTED;
        } else {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        }
    }

    public void requestNotificationPermission(Context context, Intent intent) {
        MetaLogger.getInstance().getListener().onPermissionRequestStart(
                context, PERMISSION_NOTIFICATION);

        PermissionRequestManager.INSTANCE.requestPermission(context, PERMISSION_NOTIFICATION, intent);
    }

    public static MetaPermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when the last overlay request was at most 24 h ago (86,400,000 ms). A request 10 h ago
     * gives 36,000,000 ≤ 86,400,000, so the result is true; a time more than a day old gives
     * false.
     */
    public static boolean canSkipAlertPermission(Context context) {
        long time = CacheManager.INSTANCE.getRequestAlertPermissionTime(context);
        LogUtil.d("MetaPermissionManager", "last request Alert Time: " + TimeUtil.getFormatTime(time, "yyyy-MM-dd HH:mm:ss"));
        boolean skip = System.currentTimeMillis() - time <= 24 * 60 * 60 * 1000;
        LogUtil.d("MetaPermissionManager", "canSkipAlertPermission: " + skip);
        return skip;
    }
}
