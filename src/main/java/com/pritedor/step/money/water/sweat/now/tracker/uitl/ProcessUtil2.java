/*
 * Finds the name of the running process by matching its pid in ActivityManager's process list, and
 * tests whether a name is this app's main process.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtil2 {

    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // This may be null or empty, and then the method falls through to null.
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null && !processes.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        return info.processName;
                    }
                }
            }
        } catch (final Exception | Error e) {
            // Exceptions and Errors are printed, and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isMainProcess(Context context, String processName) {
        // The main process is named after the package; other processes of the app have a different
        // name, and a null name gives false.
        return context.getPackageName().equals(processName);
    }

}
