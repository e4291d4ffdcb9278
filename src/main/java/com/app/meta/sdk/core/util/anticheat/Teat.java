/*
 * Gathers five device-integrity signals into a JSON request body through the shared INSTANCE.
 * addContent runs each check in turn and writes its boolean as an int. The checks read only system
 * state, namely build properties, file existence, global settings, application flags and network
 * capabilities, and they keep nothing between calls. Each check other than isEmulator and
 * isDebugging catches its own exceptions and returns false.
 */
package com.app.meta.sdk.core.util.anticheat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

import java.io.File;

import org.json.JSONObject;

/**
 * Active anti-cheat: adds what the device reveals about tampering to a request body, each as 1
 * (yes) or 0 (no). The server decides what to do with them.
 */
public class Teat {

    /**
     * A single shared instance. The class has no instance fields, so calls through it need no
     * ordering.
     */
    public static final Teat INSTANCE = new Teat();

    /**
     * Paths where a su binary or a Superuser package may sit. Finding any one of them counts as
     * rooted.
     */
    public static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk"
    };

    /**
     * Adds is_root, is_emulator, is_adb, is_debug and is_vpn. A failure of one check leaves that
     * key at 0.
     */
    public void addContent(Context context, JSONObject json) {
        try {
            // Each put overwrites any value already stored under the same key in the given object.
            json.put("is_root", isRooted() ? 1 : 0);
            json.put("is_emulator", isEmulator() ? 1 : 0);
            json.put("is_adb", isAdbEnabled(context) ? 1 : 0);
            json.put("is_debug", isDebugging(context) ? 1 : 0);
            json.put("is_vpn", isVpnActive(context) ? 1 : 0);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public boolean isRooted() {
        try {
            // A build signed with test keys is treated as rooted before any file is checked.
            if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
                return true;
            }
            for (String path : SU_PATHS) {
                // The first existing path ends the search, so at most SU_PATHS.length paths are
                // tested.
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isEmulator() {
        // String.valueOf turns a null Build field into "null", so the startsWith and contains
        // calls below cannot throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        // Matching is case-sensitive. For example, a PRODUCT of "sdk_gphone_x86" matches "sdk".
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")
                || product.contains("sdk") || product.contains("emulator") || product.contains("vbox")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox");
    }

    public boolean isAdbEnabled(Context context) {
        try {
            // A missing setting reads as the default 0, so only an explicit 1 counts as enabled.
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A debugger is attached, or the app was built debuggable.
     */
    public boolean isDebugging(Context context) {
        // The flag comes from the manifest's debuggable attribute, and it is checked before the
        // live debugger state.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable || Debug.isDebuggerConnected();
    }

    /**
     * Only known from API 23 on; older devices report 0.
     */
    public boolean isVpnActive(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The version check guards the call to getActiveNetwork, which lower API levels lack.
            if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
            // A null network or null capabilities both report no VPN.
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }
}
