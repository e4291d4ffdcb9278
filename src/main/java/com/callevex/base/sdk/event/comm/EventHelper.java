/*
 * Counts reported events per day and decides whether the daily limits in the shared EventControl
 * have been reached. addEventCount increments two records and writes each back at once: the
 * all-events record, kept in the static eventRecord after it is first loaded from the cache, and a
 * per-name record that is read fresh from CacheManager2 on every call. isReachMaxCount checks the
 * total first and then the single event, and answers false until setEventControl has supplied
 * limits. Both counting methods are synchronized on the class, so they never run at the same time.
 */
package com.callevex.base.sdk.event.comm;

import android.content.Context;

import com.callevex.base.sdk.cache.CacheManager2;
import com.callevex.base.sdk.util.Logger;

/**
 * 事件打点
 */

public class EventHelper {

    /**
     * 记录各个事件的打点数据
     * 1. 记录各自所有事件的总打点数
     * 2. 记录各自单个事件的打点数
     */

    public static EventRecord eventRecord;
    /**
     * Null until setEventControl is called; while it is null, no limit applies.
     */
    public static EventControl eventControl;

    /**
     * 累计打点次数
     */
    public static synchronized void addEventCount(Context context, String eventName) {
        Logger.debug("EventHelper", "====== addEventCount, " + eventName);

        // 所有事件总次数
        if (eventRecord == null) {
            // Loaded once; later calls reuse this in-memory object, and it stays in step with the
            // cached copy because every change is written back below.
            eventRecord = CacheManager2.getInstance().getAllEventRecord(context);
            if (eventRecord == null) {
                eventRecord = new EventRecord();
            }
        }
        eventRecord.recordEvent();
        CacheManager2.getInstance().setAllEventRecord(context, eventRecord);
        Logger.debug("EventHelper", "AllEventRecord: " + eventRecord);

        // 单个事件总次数
        EventRecord singleEventRecord = CacheManager2.getInstance().getSingleEventRecord(
            context, eventName);
        // On the first report of this name, a fresh record starts from a count of 0.
        if (singleEventRecord == null) {
            singleEventRecord = new EventRecord();
        }
        singleEventRecord.recordEvent();
        CacheManager2.getInstance().setSingleEventRecord(context, eventName, singleEventRecord);
        Logger.debug("EventHelper", "SingleEventRecord: " + singleEventRecord);
    }

    /**
     * 事件是否达到最大打点次数
     */
    public static synchronized boolean isReachMaxCount(Context context, String eventName) {
        Logger.debug("EventHelper",
            "====== isReachMaxCount, " + eventName + ", Control: " + eventControl);
        if (eventControl == null) {
            return false;
        }

        if (eventRecord == null) {
            eventRecord = CacheManager2.getInstance().getAllEventRecord(context);
        }
        Logger.debug("EventHelper", "AllEventRecord: " + eventRecord);
        // No stored record means nothing has been reported yet, so the count is 0.
        int mCurrentDayCount = eventRecord != null ? eventRecord.getTodayCount() : 0;

        // A limit of 0, which an absent JSON key gives, is reached by a count of 0, so every event
        // then reads as maxed.
        if (mCurrentDayCount >= eventControl.getDailyMaxCount()) {
            // 所有事件总打点次数达到最大值
            Logger.warn("EventHelper", "hasReach Max All Count");
            return true;
        }

        EventRecord singleEventRecord = CacheManager2.getInstance().getSingleEventRecord(
            context, eventName);
        Logger.debug("EventHelper", "SingleEventRecord: " + singleEventRecord);
        int mCurrentDayCountSingleEvent = singleEventRecord != null
            ? singleEventRecord.getTodayCount() : 0;

        if (mCurrentDayCountSingleEvent >= eventControl.getDailyMaxCountSingleEvent()) {
            // 单个事件打点次数达到最大值
            Logger.warn("EventHelper", "hasReach Max Single Count");
            return true;
        }

        return false;
    }

    public static void setEventControl(EventControl eventControl) {
        EventHelper.eventControl = eventControl;
        Logger.debug("EventHelper", "setEventControl: " + eventControl);
    }

}
