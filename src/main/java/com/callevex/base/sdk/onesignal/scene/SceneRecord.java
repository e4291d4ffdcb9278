/*
 * Per-notification trigger history, stored as "scene_record" JSON inside the notification's
 * additional data and checked against its SceneConfig limits. When a ValidPeriod has been loaded,
 * the daily count resets at the start of each 24-hour slice counted from the period start, not at
 * calendar midnight. The Day helper finds the slice that contains the current time.
 */
package com.callevex.base.sdk.onesignal.scene;

import com.google.gson.annotations.SerializedName;
import com.callevex.base.sdk.onesignal.OSAdditionalData;
import com.callevex.base.sdk.util.DateUtils;
import com.callevex.base.sdk.util.Logger;

public class SceneRecord {
    // android_notification_id 当前通知在本地保存的 ID
    @SerializedName("android_notification_id")
    private int androidNotificationId; // 该记录对应的 Android 通知 ID

    @SerializedName("last_time")
    private long lastTime; // 当前通知最后一次触发时间（毫秒级时间戳）
    @SerializedName("scene_id")
    private String sceneId; // 当前通知最后一次触发时的 SceneId
    @SerializedName("today_count")
    private int todayCount; // 当前通知当天已触发次数
    @SerializedName("all_count")
    private int allCount; // 当前通知总共触发次数


    /**
     * Set only through loadValidPeriod or directly by callers. While it is null, getTodayCount
     * falls back to calendar days.
     */
    public SceneConfig.ValidPeriod validPeriod;


    public SceneRecord(int id) {
        this.androidNotificationId = id;
    }

    /**
     * Example: todayCount 2 and allCount 1 become 3 and 2, and allCount is then raised to 3, so
     * the total never trails the daily count.
     */
    public void recordTrigger() {
        todayCount =  getTodayCount() + 1;
        allCount++;
        if (allCount < todayCount) {
            allCount = todayCount;
        }
        lastTime = System.currentTimeMillis();
    }

    public int getAllCount() {
        return allCount;
    }

    public int getAndroidNotificationId() {
        return androidNotificationId;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getSceneId() {
        return sceneId;
    }

    public int getTodayCount() {
        // A null Day, meaning no period or now outside every slice, selects the calendar-day rule.
        // Otherwise the count survives only if lastTime lies inside the current slice, bounds
        // included.
        Day day = Day.fromValidPeriod(validPeriod);
        Logger.debug("OSSceneRecord", "getTodayCount, day: " + day);
        if (day == null) {
            // 不限制时长
            if (!DateUtils.isSameDay(lastTime, System.currentTimeMillis())) {
                todayCount = 0;
            }
        } else {
            // 限制时长
            if (lastTime < day.getStartTime() || lastTime > day.getEndTime()) {
                todayCount = 0;
            }
        }
        return todayCount;
    }

    /**
     * A null data or missing config leaves any earlier validPeriod unchanged.
     */
    public void loadValidPeriod(OSAdditionalData data) {
        if (data != null) {
            SceneConfig sceneConfig = data.getSceneConfig();
            if (sceneConfig != null) {
                validPeriod = sceneConfig.getValidPeriod();
            }
        }
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public String toString() {
        return "OSSceneRecord{" +
                "mAndroidNotificationId=" + androidNotificationId +
                ", mLastTime=" + lastTime +
                ", mSceneId='" + sceneId + '\'' +
                ", mTodayCount=" + todayCount +
                ", mAllCount=" + allCount +
                ", mValidPeriod=" + validPeriod +
                '}';
    }

    /**
     * One 24-hour slice of a ValidPeriod, with inclusive start and end in epoch milliseconds.
     */
    public static class Day {
        public long startTime;
        public long endTime;

        public Day(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        /**
         * Splits start..end into 24-hour slices from the start and returns the one containing now;
         * the last slice is clipped to the end. An end at or before the start gives zero slices
         * and returns null.
         */
        public static Day fromValidPeriod(SceneConfig.ValidPeriod validPeriod) {
            if (validPeriod == null) {
                return null;
            }
            long startTimeMillis = validPeriod.getStartTimeMillis();
            long endTimeMillis = validPeriod.getEndTimeMillis();
            long now = System.currentTimeMillis();

            // 计算一共有多少天
            int totalDays = (int) ((endTimeMillis - startTimeMillis) / (24 * 60 * 60 * 1000L));
            // A partial last day counts as a day. Example: 10:00 on day 1 to 22:00 on day 3 is 60
            // hours, which is 2 whole days plus a remainder, so 3 slices.
            if ((endTimeMillis - startTimeMillis) % (24 * 60 * 60 * 1000L) != 0) {
                totalDays++;
            }

            Logger.debug("OSSceneRecord", "fromValidPeriod, day: " + totalDays);

            // 遍历每一天，判断当前时间位于哪一天之间
            for (int i = 0; i < totalDays; i++) {
                long dayStartTimeMillis = startTimeMillis + i * (24 * 60 * 60 * 1000L);
                long dayEndTimeMillis = startTimeMillis + (i + 1) * (24 * 60 * 60 * 1000L);
                // Clipping keeps the final slice from running past the period end; in the example
                // above, slice 3 ends at 22:00 instead of 10:00 the next day.
                if (dayEndTimeMillis > endTimeMillis) {
                    dayEndTimeMillis = endTimeMillis;
                }
                // Both bounds are inclusive and the slices share edges, so a time exactly on a
                // boundary matches the earlier slice.
                if (now >= dayStartTimeMillis && now <= dayEndTimeMillis) {
                    // 当前时间位于第 i + 1 天之间
                    return new Day(dayStartTimeMillis, dayEndTimeMillis);
                }
            }

            // 当前时间不在任何一天之间
            return null;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        @Override
        public String toString() {
            return "Day{" +
                    "mStartTime=" + startTime +
                    ", " + DateUtils.format(startTime, "yyyy-MM-dd HH:mm:ss") +
                    ", mEndTime=" + endTime +
                    ", " + DateUtils.format(endTime, "yyyy-MM-dd HH:mm:ss") +
                    '}';
        }
    }
}
