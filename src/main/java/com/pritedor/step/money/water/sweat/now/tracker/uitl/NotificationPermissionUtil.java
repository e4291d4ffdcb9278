/*
 * Asks for POST_NOTIFICATIONS on API 33 and above from the current activity, at most once while
 * the cached request flag stays set. The request event is always reported first, even when nothing
 * is asked.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventTracker;

public class NotificationPermissionUtil {
    public static void requestNotificationPermission(){
        EventTracker.reportRequestNotificationPermission(HabitGiftApp.getAppContext());
        // 判断手机系统版本号
        if (Build.VERSION.SDK_INT >= 33) {
            // 获取当前activity
            Activity activity = AppContext.getCurrentActivity();
            // With no current activity nothing happens and the flag stays unset, so a later call
            // can try again.
            if (null != activity) {
                // 仅在未申请过时申请
                if (!CacheManager2.instance.isNotificationPermissionRequestStatus(activity)) {
                    // 判断是否已经授予权限
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        // 申请权限
                        String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
                        int requestCode = 100; // 设置请求码
                        // The result goes to the activity's permission-result callback with
                        // request code 100.
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                    // The flag is set even when permission was already granted, so this method
                    // will not ask again later.
                    CacheManager2.instance.setNotificationPermissionRequestStatus(activity, true);
                }
            }
        }
    }
}
