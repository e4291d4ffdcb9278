/*
 * Stores daily-task flags, per-level JSON strings and per-task survey statuses in one
 * SharedPreferences file named daily_task_local_pref. Every accessor goes through getPreferences,
 * which opens the file on first use with the caller's context and then reuses that handle. Keys
 * are built by appending the asset level or task id to a fixed prefix, so level 20 reads and
 * writes daily_task_local_info_20. String getters return an empty string and boolean getters false
 * when nothing is stored.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.model;

import android.content.Context;
import android.content.SharedPreferences;

public class DailyCacheManager {
    public final String tag = "DailyCacheManager";

    public final String prefName = "daily_task_local_pref";

    public SharedPreferences preferences;

    /**
     * Shared eager singleton; DailyVideoTaskModel and DailySurveyTaskModel reach the store through
     * it.
     */
    public static final DailyCacheManager instance = new DailyCacheManager();




    public boolean isDailyGameGuideShown(Context context) {
        return this.getPreferences(context).getBoolean("guide_show_daily_game", false);
    }

    public boolean isDailyTaskGuideShown(Context context) {
        return this.getPreferences(context).getBoolean("guide_show_daily_task", false);
    }

    public String getTaskInfoJson(Context context, int assetLevel) {
        String key = "daily_task_local_info_" + assetLevel;
        return this.getPreferences(context).getString(key, "");
    }

    /**
     * Synchronized so two threads cannot both see null and open the file twice; the first caller's
     * context opens the cached handle, and mode 0 is private mode.
     */
    public final synchronized SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, 0);
        }

        return preferences;
    }


    public boolean isSurveyDialogShowWithdraw(Context context) {
        return this.getPreferences(context).getBoolean("survey_dialog_show_withdraw", false);
    }

    public boolean isSurveyResultShown(Context context) {
        return this.getPreferences(context).getBoolean("survey_result_status", false);
    }

    public int getSurveyRewardStatus(Context context, String taskId) {
        String status = "survey_reward_status_" + taskId;
        // Returns -1 when no status has been saved for this task id.
        return this.getPreferences(context).getInt(status, -1);
    }


    public String getTaskRewardList(Context context, int assetLevel) {
        String key = "task_reward_list_" + assetLevel;
        return this.getPreferences(context).getString(key, "");
    }


    public void saveTaskInfoJson(Context context, int assetLevel, String infoStr) {
        String key = "daily_task_local_info_" + assetLevel;
        // Uses commit, which writes synchronously and blocks until done, unlike the apply calls in
        // the other setters; loadDailyTaskInfo calls this when it creates or resets a record.
        this.getPreferences(context).edit().putString(key, infoStr).commit();
    }


    public void setDailyGameGuideShown(Context context, boolean shown) {
        this.getPreferences(context).edit().putBoolean("guide_show_daily_game", shown).apply();
    }

    public void setDailyTaskGuideShown(Context context, boolean shown) {
        this.getPreferences(context).edit().putBoolean("guide_show_daily_task", shown).apply();
    }

    public void setSurveyDialogShowWithdraw(Context context, boolean show) {
        this.getPreferences(context).edit().putBoolean("survey_dialog_show_withdraw", show).apply();
    }


    public void setSurveyResultShown(Context context, boolean shown) {
        this.getPreferences(context).edit().putBoolean("survey_result_status", shown).apply();
    }

    public void saveSurveyRewardStatus(Context context, String taskId, int status) {
        String key = "survey_reward_status_" + taskId;

        this.getPreferences(context).edit().putInt(key, status).apply();

    }

    public void saveTaskRewardList(Context context, int assetLevel, String list) {
        String key = "task_reward_list_" + assetLevel;
        this.getPreferences(context).edit().putString(key, list).apply();

    }
}
