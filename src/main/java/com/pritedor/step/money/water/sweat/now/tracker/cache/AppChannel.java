package com.pritedor.step.money.water.sweat.now.tracker.cache;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;

import java.util.Locale;

/**
 * The channel the withdraw and newbie configs are keyed by: the country code of the PlayWell
 * account, or of the device locale while no account is known. Also keeps the newbie free-task
 * flag in the shared app preferences.
 */
public class AppChannel {

    public static final AppChannel INSTANCE = new AppChannel();

    public final String keyNewbieFreeTaskDone = "newbie_free_task_done";

    public String getCountryCode(Context context) {
        try {
            PlayWellUserInfo userInfo = PlayWellUserManager.getInstance().getPlayWellUser(context);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getCountryCode())) {
                return userInfo.getCountryCode();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return Locale.getDefault().getCountry();
    }

    public boolean isNewbieFreeTaskDone(Context context) {
        return CacheManager2.instance.getPrefs(context).getBoolean(keyNewbieFreeTaskDone, false);
    }

    public void setNewbieFreeTaskDone(Context context, boolean done) {
        CacheManager2.instance.getPrefs(context).edit().putBoolean(keyNewbieFreeTaskDone, done).apply();
    }
}
