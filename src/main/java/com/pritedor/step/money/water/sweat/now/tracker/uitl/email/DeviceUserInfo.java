/*
 * Reads device and user identifiers for feedback reports: the Android ID from system settings, and
 * user fields parsed from the JSON string stored under "user_info" in the
 * "lucky_health_local_pref" preferences. The Android ID is cached in a static field once a lookup
 * returns non-null. Each user getter reparses the JSON on every call and falls back to an empty
 * string or 0 when the preference is missing or unparsable, so callers never receive a parse
 * exception.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl.email;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONObject;

public class DeviceUserInfo {

    /**
     * Process-wide cache; it stays null while lookups fail or return null, so getAndroidId tries
     * again on the next call.
     */
    public static String androidId;

    /**
     * Synchronized so concurrent first calls cannot race on the shared cache; a failed lookup is
     * printed and null is returned.
     */
    public static synchronized String getAndroidId(Context context) {
        if (androidId == null) {
            try {
                androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return androidId;
    }

    public static String getMetaUserId(Context context) {
        // Returns an empty string when no id has been stored.
        return context.getSharedPreferences("lucky_health_local_pref", Context.MODE_PRIVATE)
                .getString("meta_local_user_id", "");
    }

    public static long getCreateTime(Context context) {
        long result = 0;
        String userInfo = context.getSharedPreferences("lucky_health_local_pref", Context.MODE_PRIVATE)
                .getString("user_info", "");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(userInfo);
                // optLong yields 0 when "create_time" is absent or not numeric, the same value
                // returned for an empty preference.
                result = jsonObject.optLong("create_time");
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getInitVerCode(Context context) {
        String result = "";
        String userInfo = context.getSharedPreferences("lucky_health_local_pref", Context.MODE_PRIVATE)
                .getString("user_info", "");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(userInfo);
                // optString yields an empty string when the key is absent, matching the default
                // used for a missing preference.
                result = jsonObject.optString("init_ver_code");
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getUserId(Context context) {
        String result = "";
        String userInfo = context.getSharedPreferences("lucky_health_local_pref", Context.MODE_PRIVATE)
                .getString("user_info", "");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(userInfo);
                // Same parse-and-fallback path as the other getters, reading the "id" key.
                result = jsonObject.optString("id");
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
