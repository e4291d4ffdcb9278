/*
 * Typed getters and setters over one private SharedPreferences file, each bound to a fixed key,
 * holding invite-flow flags, the share image path, the serialized reward history, a threshold
 * amount and a withdraw status. Every accessor goes through getPreferences, which opens the file
 * on first use and reuses it afterwards. Unset booleans read as false and unset strings as empty.
 * Most setters write with apply, while the threshold amount and withdraw status are written with
 * commit.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite;

import android.content.Context;
import android.content.SharedPreferences;

public class InvitePrefs {

    public static final InvitePrefs instance = new InvitePrefs();
    public final String prefsFileName = "lucky_health_invite_pref";
    public SharedPreferences preferences;
    public final String cacheName = "InviteCache";

    /**
     * Synchronized so two concurrent first calls open the file only once; only the first caller's
     * Context is used, and later calls get the cached object whatever Context they pass.
     */
    public final synchronized SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public boolean isStudentBound(Context context) {
        return getPreferences(context).getBoolean("student_bind_status", false);
    }

    public void setEventReported(Context context, boolean status) {
        getPreferences(context).edit().putBoolean("invite_event_report_status", status).apply();
    }

    public boolean isEventReported(Context context) {
        return getPreferences(context).getBoolean("invite_event_report_status", false);
    }

    public void setImagePermissionGranted(Context context, boolean status) {
        getPreferences(context).edit().putBoolean("invite_image_permission_status", status).apply();
    }

    public boolean isImagePermissionGranted(Context context) {
        return getPreferences(context).getBoolean("invite_image_permission_status", false);
    }

    public void setSharePicPath(Context context, String sharePicPath) {
        getPreferences(context).edit().putString("invite_share_image_save_path", sharePicPath).apply();
    }

    public String getSharePicPath(Context context) {
        return getPreferences(context).getString("invite_share_image_save_path", "");
    }

    public void setRewardHistory(Context context, String text) {
        getPreferences(context).edit().putString("reward_history", text).apply();
    }

    public String getRewardHistory(Context context) {
        return getPreferences(context).getString("reward_history", "");
    }

    public void setThresholdAmount(Context context, float amount) {
        // commit blocks until the write finishes, unlike the apply calls above, and its boolean
        // result is ignored.
        getPreferences(context).edit().putFloat("threshold_amount", amount).commit();
    }

    /**
     * The user's cash-out total, 0 before any withdraw record was seen.
     */
    public float getThresholdAmount(Context context) {
        return getPreferences(context).getFloat("threshold_amount", 0);
    }

    public void setWithdrawStatus(Context context, int status) {
        getPreferences(context).edit().putInt("invite_withdraw_status", status).commit();
    }
}
