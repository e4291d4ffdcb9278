/*
 * Reports an event at most once per local calendar day, using one cached timestamp. That timestamp
 * is shared by every event name, so after one report on a given day, calls with any event are
 * skipped for the rest of that day.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import android.content.Context;

import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;

public class DailyReportUtil {

    /**
     * 上报每日首次事件，并缓存
     *
     * @param context context
     * @param event   事件
     */
    public static void reportDailyEvent(Context context, String event) {
        long time = System.currentTimeMillis();
        long dailyStartUp = CacheManager2.instance.getDailyStartUp(context);
        // Compares local yyyyMMdd dates, so this resets at local midnight, not 24 hours later.
        boolean sameDay = DateUtil.isSameDay(dailyStartUp, time);
        if (sameDay) {
            return;
        }
        EventReporter.reportDailyStartUp(context, event);
        // The timestamp is stored only after the report call returns.
        CacheManager2.instance.setDailyStartUp(context, time);
    }
}
