/*
 * Keeps habit-tracking state in its own private SharedPreferences file, separate from
 * CacheManager2's, through the static instance. Every accessor opens the file through the lazily
 * cached, synchronized getPrefs. The keys are private constants, so only this class builds them.
 * setDailyTaskFinish adds one rule on top of plain storage: it keeps the first finish time
 * recorded on each day.
 */
package com.pritedor.step.money.water.sweat.now.tracker.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;

public class HabitStatusCache {

    public static final HabitStatusCache instance = new HabitStatusCache();

    public final String tag = "CacheHabit";

    public final String prefsName = "fit_gift_local_habit_status_sp";

    private static final String HABIT_DAILY_TASK_FINISH = "habit_daily_task_finish";

    private static final String DAILY_USE_TIME_INFO = "daily_use_time_info";

    private static final String LAST_TICKET_AMOUNT = "last_ticket_amount";

    private static final String TAG_DRINK_STATUS = "tag_drink_status";

    private static final String TAG_STEP_STATUS = "tag_step_status";

    private static final String HABIT_DRINK_STATUS = "habit_drink_status";

    public SharedPreferences prefs;

    /**
     * Opens the file once on first use, synchronized on this instance; later Context arguments are
     * ignored while the handle is cached.
     */
    public final synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public boolean isTagDrinkStatus(Context context) {
        return getPrefs(context).getBoolean(TAG_DRINK_STATUS, false);
    }

    public void setTagDrinkStatus(Context context, boolean value) {
        // Committed synchronously, as are most writers here; setDailyUseTimeInfo uses apply.
        getPrefs(context).edit().putBoolean(TAG_DRINK_STATUS, value).commit();
    }

    public boolean isTagStepStatus(Context context) {
        return getPrefs(context).getBoolean(TAG_STEP_STATUS, false);
    }

    public void setTagStepStatus(Context context, boolean value) {
        getPrefs(context).edit().putBoolean(TAG_STEP_STATUS, value).commit();
    }

    public void setHabitDrinkStatus(Context context, String drinkJson) {
        getPrefs(context).edit().putString(HABIT_DRINK_STATUS, drinkJson).commit();
    }

    public String getHabitDrinkStatus(Context context) {
        return getPrefs(context).getString(HABIT_DRINK_STATUS, "");
    }

    public String getDailyUseTimeInfo(Context context) {
        return getPrefs(context).getString(DAILY_USE_TIME_INFO, "");
    }

    public void setDailyUseTimeInfo(Context context, String value) {
        getPrefs(context).edit().putString(DAILY_USE_TIME_INFO, value).apply();
    }

    // 同一天内只记录一次
    public void setDailyTaskFinish(Context context, long time) {
        // Reads the stored time, which is -1 when absent, for comparison with the new time through
        // DateUtil.isSameDay.
        long lastTime = getDailyTaskFinish(context);
        // On the same day this returns without writing, so the day's first time is kept. With
        // 08:00 stored, passing 20:00 of that date leaves 08:00.
        if (DateUtil.isSameDay(lastTime, time)) {
            return;
        }
        // Committed synchronously, so a following getDailyTaskFinish and the disk copy both hold
        // the new time.
        getPrefs(context).edit().putLong(HABIT_DAILY_TASK_FINISH, time).commit();
    }

    public long getDailyTaskFinish(Context context) {
        return getPrefs(context).getLong(HABIT_DAILY_TASK_FINISH, -1);
    }

    public void setLastTicketAmount(Context context, int amount) {
        getPrefs(context).edit().putInt(LAST_TICKET_AMOUNT, amount).commit();
    }
}
