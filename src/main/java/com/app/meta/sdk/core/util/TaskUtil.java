package com.app.meta.sdk.core.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Whether the app is the one the user sees.
 */
public class TaskUtil {

    /**
     * True when the app's main process is in the foreground, i.e. one of its activities is on top.
     * False when the process list is unavailable.
     */
    public static boolean isTopActivity(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
            if (processes != null) {
                String packageName = context.getPackageName();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (packageName.equals(info.processName)) {
                        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }
}
