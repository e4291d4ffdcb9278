package com.pritedor.step.money.water.sweat.now.tracker.uitl.anticheat.util;

import android.content.Context;
import android.os.Debug;

import java.io.File;

public class AntiCheatInfo {

    public static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/bin/su",
            "/data/local/xbin/su"
    };

    /**
     * Signs that the app runs in a tampered environment, as one line: whether a hooking framework
     * is loaded, a debugger is attached, an su binary exists and the app is debuggable. Example:
     * "hook:false,debugger:false,su:true,debuggable:false".
     */
    public static String getHavocMessage(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags
                & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return "hook:" + hasHookFramework()
                + ",debugger:" + Debug.isDebuggerConnected()
                + ",su:" + hasSuBinary()
                + ",debuggable:" + debuggable;
    }

    public static boolean hasHookFramework() {
        try {
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            loader.loadClass("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (Exception | Error e) {
            return false;
        }
    }

    public static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
