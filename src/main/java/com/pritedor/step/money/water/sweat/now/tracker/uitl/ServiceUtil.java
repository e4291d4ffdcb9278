/*
 * Starts the step-counting service, and on API 31 and above the foreground notification service,
 * once notification permission has been granted. Failures to start either service are logged, not
 * thrown.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.pritedor.step.money.water.sweat.now.tracker.keepalive.NotificationService;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;

public class ServiceUtil {

    public static void startNotificationService(Context context){
        try {
            // 判断android版本
            if (Build.VERSION.SDK_INT < 31) {
                return;
            }
            // 如果没有获取权限 就直接返回
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Intent intent = new Intent(context, NotificationService.class);
            // A service started this way must call startForeground soon after it starts, or the
            // system stops it.
            ContextCompat.startForegroundService(context, intent);
        } catch (Exception e) {
            LogUtil2.error("RunServiceUtil", "StepApplication init error : " + e.toString());
        }
    }
    public static void startRunService(Context context){
        try {
            // A plain start; exceptions are caught and logged under the same tag.
            context.startService(new Intent(context, RunService.class));
        } catch (Exception e) {
            LogUtil2.error("RunServiceUtil", "StepApplication init error : " + e.toString());
        }
        if (Build.VERSION.SDK_INT < 31) {
            //启动通知服务
            ServiceUtil.startNotificationService(context);
        }
    }
}
