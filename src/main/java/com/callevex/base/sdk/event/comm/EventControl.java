/*
 * Holds the two daily reporting limits that Gson fills from JSON through the serialized names;
 * EventHelper compares today's counts with them, and a missing key leaves its int at 0.
 */
package com.callevex.base.sdk.event.comm;

import com.google.gson.annotations.SerializedName;

/**
 * 事件总数限制
 */

public class EventControl {

    /**
     * 每个事件，每天只打点x次
     */
    @SerializedName("daily_max_count_single_event")
    private int mDailyMaxCountSingleEvent;

    /**
     * 所有事件每天打点次数超过x次，当天就不再打点了
     */
    @SerializedName("daily_max_count")
    private int mDailyMaxCount;

    public int getDailyMaxCount() {
        return mDailyMaxCount;
    }

    /**
     * Per-event limit: any single event whose count today is at or above this value is treated as
     * maxed.
     */
    public int getDailyMaxCountSingleEvent() {
        return mDailyMaxCountSingleEvent;
    }

    @Override
    public String toString() {
        return "EventControl{" +
            "mDailyMaxCountSingleEvent=" + mDailyMaxCountSingleEvent +
            ", mDailyMaxCount=" + mDailyMaxCount +
            '}';
    }
}
