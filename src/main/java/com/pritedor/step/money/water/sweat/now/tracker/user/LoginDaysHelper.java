/*
 * Works out the consecutive-login streak from the stored last-active time and the stored day
 * count, then saves it and reports it to analytics and Firebase. recordLoginDay is the entry
 * point: it works out the streak first and only then stores now as the last-active time. A static
 * field remembers the last value reported in this process, so repeated calls on the same day do
 * not write or report again.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

import android.content.Context;

import com.app.meta.sdk.core.util.TimeUtil;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.FirebaseHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

/**
 * 主要记录连续签到数字的缓存的上报
 */
public class LoginDaysHelper {

    /**
     * Only in memory, so it resets to 0 when the process restarts and the first call after a
     * restart writes and reports any value other than 0.
     */
    public static int lastLoginDays = 0;

    public static void cacheAndReportDays(Context context, int loginDays) {
        if (lastLoginDays == loginDays) {
            LogUtil2.debug("LoginDaysHelper", "cacheAndReportDays, LastLoginDays == loginDays");
            return;
        }
        lastLoginDays = loginDays;
        LogUtil2.debug("LoginDaysHelper", "cacheAndReportDays: " + loginDays);
        CacheManager2 cacheManager = CacheManager2.instance;
        cacheManager.setConsecutiveLoginDays(context, loginDays);
        RangersAppLogHelper.setProfileConsecutiveLoginDays(loginDays);
        FirebaseHelper.setUserProperty(context, "consecutive_login_days", loginDays);
    }
    /**
     * Today already active keeps the stored count, raising 0 to 1. With no record, the count
     * starts at 1. Activity in yesterday's 24 h window extends the streak, so yesterday 22:00 with
     * 3 gives 4. Anything older resets the count to 1.
     */
    public static void setConsecutiveLoginDays(Context context) {
        LogUtil2.debug("LoginDaysHelper", "setConsecutiveLoginDays");
        CacheManager2 cacheManager = CacheManager2.instance;
        long lastActiveTime = cacheManager.getSceneNotificationLastUserActiveTime(context);
        int preLoginDays = cacheManager.getConsecutiveLoginDays(context);
        LogUtil2.debug("LoginDaysHelper", "lastActiveTime: " + TimeUtil.getFormatTime(lastActiveTime, "yyyy-MM-dd HH:mm:ss")+", pre Login Days: "+preLoginDays);
        int currLoginDays;
        if (cacheManager.isActiveToday(context)) {
            LogUtil2.info("LoginDaysHelper", "hasActiveToday");
            currLoginDays = preLoginDays;
            if (preLoginDays == 0) {
                LogUtil2.debug("LoginDaysHelper", "first Login Day");
                currLoginDays = 1;
            }
        } else {
            if (lastActiveTime == 0) {
                LogUtil2.debug("LoginDaysHelper", "first Login Day");
                currLoginDays = 1;
            } else {
                // today is midnight at the start of the current day, and dayStart is 24 h earlier,
                // so the window is all of yesterday.
                long today = TimeUtil.getStartTimeOfDay(System.currentTimeMillis());
                long dayStart = today - 24 * 60 * 60 * 1000;
                if (lastActiveTime >= dayStart && lastActiveTime < today) {
                    LogUtil2.debug("LoginDaysHelper", "add Login Day");
                    currLoginDays = preLoginDays+1;
                } else {
                    LogUtil2.debug("LoginDaysHelper", "reset Login Day");
                    currLoginDays = 1;
                }
            }
        }
        cacheAndReportDays(context, currLoginDays);
    }

    /**
     * Runs on every resume: updates the streak from the last active time, then records now as the
     * last active time, so the next day's first resume extends the streak.
     */
    public static void recordLoginDay(Context context) {
        // Must come before the timestamp update, because the streak is decided from the previous
        // last-active time read above.
        setConsecutiveLoginDays(context);
        CacheManager2.instance.setSceneNotificationLastUserActiveTime(context, System.currentTimeMillis());
    }
}
