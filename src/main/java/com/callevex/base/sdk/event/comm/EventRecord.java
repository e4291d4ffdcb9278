/*
 * Per-day counter that also keeps the time of its last increment and is persisted through Gson; a
 * count from an earlier day reads as 0.
 */
package com.callevex.base.sdk.event.comm;

import com.google.gson.annotations.SerializedName;
import com.callevex.base.sdk.util.DateUtils;

/**
 * 事件打点记录
 */

public class EventRecord {
    /**
     * 最后一次打点的时间
     */
    @SerializedName("last_time")
    private long mLastTime;

    /**
     * 今日总打点次数
     */
    @SerializedName("today_count")
    private int mTodayCount;

    public void recordEvent() {
        // Example: a count of 3 from yesterday is reset to 0 by getTodayCount, so this stores 1
        // with the current time.
        mTodayCount = getTodayCount() + 1;
        mLastTime = System.currentTimeMillis();
    }

    public int getTodayCount() {
        if (!DateUtils.isSameDay(mLastTime, System.currentTimeMillis())) {
            // 不是同一天，则把次数重置为0
            mTodayCount = 0;
        }
        return mTodayCount;
    }

    @Override
    public String toString() {
        return "EventRecord{" +
            "mLastTime=" + mLastTime +
            ", mTodayCount=" + mTodayCount +
            '}';
    }
}
