/*
 * Returns true only when the system's running-process list has an entry for this process whose
 * importance is foreground. A null context, a missing ActivityManager or process list, no matching
 * entry, or any thrown exception or error all give false.
 */
package com.pritedor.step.money.water.sweat.now.tracker.event.thinkinganalytics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Tells whether this app's process is currently in the foreground, from the process importance the
 * system reports.
 */
public class ForegroundChecker {

    public static boolean isAppForeground(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes == null) {
                return false;
            }
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The first entry matching by pid, or by a process name equal to the package name,
                // decides the answer; later entries are never checked.
                if (info.pid == pid || context.getPackageName().equals(info.processName)) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }
}
