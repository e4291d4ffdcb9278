/*
 * Reads identifiers for support mails: the stored user id from a JSON string in private
 * preferences, and the android_id setting, which is cached in a static field.
 */
package com.bririlin.meta.helpcenter.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;

import org.json.JSONObject;

public final class DeviceInfoHelper {
    public static String androidId;

    /**
     * GetUserID
     */
    public static String getUserId(EmailHelpActivity activity) {
        String id = "";
        // Missing preferences, invalid JSON or an absent id key all yield an empty string.
        String userInfo = activity.getSharedPreferences("lucky_health_local_pref", Context.MODE_PRIVATE).getString("user_info", "");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject userInfoObj = new JSONObject(userInfo);
                id = userInfoObj.optString("id");
                if (TextUtils.isEmpty(id)) {
                    id = "";
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * GetAndroidId
     */
    public static synchronized String getAndroidId(EmailHelpActivity activity) {
        // The value is cached only once it is non-null; if the lookup throws or returns null,
        // later calls query again. The method is synchronized so concurrent first calls share one
        // lookup.
        if (androidId == null) {
            try {
                androidId = Settings.System.getString(activity.getContentResolver(), "android_id");
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return androidId;
    }
}
