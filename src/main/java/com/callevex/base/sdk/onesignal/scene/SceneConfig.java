/*
 * Holds one notification's scene configuration, filled by Gson from the JSON keys named on the
 * fields, and answers the time checks SceneHelper runs before a cached notification may be
 * re-sent. There are three time layers: a daily minute window on the config itself, a dated
 * ValidPeriod parsed in UTC or the device zone, and a daily minute window on each SceneItem. The
 * config window and the item windows both go through the static isWithinTimeRange. The count and
 * interval limits are only exposed here; SceneHelper compares them against a SceneRecord.
 */
package com.callevex.base.sdk.onesignal.scene;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.callevex.base.sdk.util.DateUtils;

import java.util.ArrayList;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class SceneConfig {

    @SerializedName("version")
    private int version; // 场景配置的版本
    @SerializedName("id")
    private int id; // 场景配置的 ID
    @SerializedName("start_time")
    private int startTime; // 场景配置的开始时间，单位为分钟
    @SerializedName("end_time")
    private int endTime; // 场景配置的结束时间，单位为分钟
    @SerializedName("max_count")
    private int maxCount; // 场景配置的最大触发次数
    @SerializedName("interval")
    private int interval; // 场景配置的触发间隔，单位为分钟
    @SerializedName("valid_period")
    private ValidPeriod validPeriod; // 场景的有效时间段
    @SerializedName("scene")
    private ArrayList<SceneItem> sceneList; // 场景列表

    public int getId() {
        return id;
    }

    /**
     * Converts minutes to milliseconds with a long multiplier, so the product is computed in long;
     * for example, 30 gives 1,800,000.
     */
    public long getIntervalMillis() {
        return interval * 60000L;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Alias kept so SceneItem can call the shared window check by this name; it adds no logic.
     */
    public static boolean isTimeInRange(int startTime, int endTime) {
        return isWithinTimeRange(startTime, endTime);
    }

    /**
     * The window applies only when start is 0 or more and end is above 0; any other pair counts as
     * unset and returns true. Both bounds are inclusive minute offsets from the day start.
     * Example: start 480 and end 1320 pass from 480×60000 ms (8 hours) to 22 hours after that day
     * start. The window does not wrap: start 1320 with end 120 needs now ≥ 22 h and ≤ 2 h, so it
     * never passes.
     */
    public static boolean isWithinTimeRange(int startTime, int endTime) {
        if (startTime >= 0 && endTime > 0) {
            // Offsets are measured from whatever DateUtils.getStartOfDay returns for the current
            // time.
            long todayStart = DateUtils.getStartOfDay(System.currentTimeMillis());
            long now = System.currentTimeMillis();
            if (now < todayStart + (startTime * 60000L)) {
                return false; // 当前时间小于配置的开始时间，不在有效时间段内
            }

            if (now > todayStart + (endTime * 60000L)) {
                return false; // 当前时间超过配置的结束时间，不在有效时间段内
            }
        }

        return true; // 当前时间在有效时间段内，或未配置时间段
    }

    /**
     * Linear search by scene id, where the first match wins if ids repeat. TextUtils.equals treats
     * two nulls as equal, and a missing list yields null, which SceneHelper reports as "Scene is
     * not match".
     */
    public SceneItem findScene(String sceneId) {
        if (sceneList != null) {
            for (SceneItem item : sceneList) {
                if (TextUtils.equals(item.getId(), sceneId)) {
                    return item;
                }
            }
        }
        return null;
    }

    public ValidPeriod getValidPeriod() {
        return validPeriod;
    }

    /**
     * Checks the config-wide daily window with this config's own start_time and end_time.
     */
    public boolean isInValidTime() {
        return isWithinTimeRange(startTime, endTime);
    }

    @Override
    public String toString() {
        return "OSSceneConfig{" +
                "mVersion=" + version +
                ", mId=" + id +
                ", mStartTime=" + startTime +
                ", mEndTime=" + endTime +
                ", mMaxCount=" + maxCount +
                ", mInterval=" + interval +
                ", mValidPeriod=" + validPeriod +
                ", mSceneList=" + sceneList +
                '}';
    }

    /**
     * Absolute validity window given as "yyyy-MM-dd_HH:mm:ss" strings. It is read by SceneHelper
     * for pruning and gating, and by SceneRecord.Day to split the period into 24-hour slices.
     */
    public static class ValidPeriod {
        @SerializedName("time_zone")
        private String timeZone; // 时区
        @SerializedName("start_time")
        private String startTime; // 有效时间段的开始时间
        @SerializedName("end_time")
        private String endTime; // 有效时间段的结束时间

        /**
         * Only the exact lowercase "utc" selects UTC; any other value, including null, uses the
         * device default zone. An empty or null time returns 0, which every caller treats as not
         * set.
         */
        public final long parseTime(String time) {
            TimeZone customZone;
            if ("utc".equals(timeZone)) {
                customZone = new SimpleTimeZone(0, "UTC");
            } else {
                customZone = TimeZone.getDefault();
            }
            if (!TextUtils.isEmpty(time)) {
                return DateUtils.parse(time, "yyyy-MM-dd_HH:mm:ss", customZone);
            }
            return 0;
        }

        public long getEndTimeMillis() {
            return parseTime(endTime);
        }

        public long getStartTimeMillis() {
            return parseTime(startTime);
        }

        // 判断当前时间是否在有效时间段内
        public boolean isActive() {
            // Requires both ends to be set (above 0), and both bounds are inclusive. With only an
            // end set, this returns false even though isNotExpired may still return true.
            long now = System.currentTimeMillis();
            long startTimeMillis = getStartTimeMillis();
            long endTimeMillis = getEndTimeMillis();

            // 如果开始时间或结束时间为0，表示没有设置该参数，则默认无效
            if (startTimeMillis <= 0 || endTimeMillis <= 0) {
                return false;
            }

            // 判断当前时间是否在有效时间段内
            return now >= startTimeMillis && now <= endTimeMillis;
        }

        /**
         * Looks only at the end, ignoring the start. SceneHelper.needDeleteCache deletes a cached
         * notification when this is false, so a ValidPeriod with no end time makes its
         * notification get dropped.
         */
        public boolean isNotExpired() {
            long now = System.currentTimeMillis();
            long endTimeMillis = getEndTimeMillis();

            // 如果结束时间为0，表示没有设置该参数，则默认无效
            if (endTimeMillis <= 0) {
                return false;
            }

            // 判断当前时间是否小于结束时间
            return now <= endTimeMillis;
        }

        @Override
        public String toString() {
            return "ValidPeriod{" +
                    "mTimeZone='" + timeZone + '\'' +
                    ", mStartTime='" + startTime + '\'' +
                    ", StartTimeMs='" + getStartTimeMillis() +
                    ", mEndTime='" + endTime + '\'' +
                    ", EndTimeMs='" + getEndTimeMillis() +
                    '}';
        }
    }

    /**
     * One scene the config may fire for. It is matched by id against the trigger's sceneId and
     * carries its own daily minute window.
     */
    public static class SceneItem {
        @SerializedName("id")
        private String id; // 场景的 ID
        @SerializedName("start_time")
        private int startTime; // 场景的开始时间
        @SerializedName("end_time")
        private int endTime; // 场景的结束时间

        public String getId() {
            return id;
        }

        /**
         * Applies the same rules as the config window: the minute offsets are from the day start,
         * and an unset pair passes.
         */
        public boolean isInTimeRange() {
            return isTimeInRange(startTime, endTime);
        }

        @Override
        public String toString() {
            return "Scene{" +
                    "mId='" + id + '\'' +
                    ", mStartTime=" + startTime +
                    ", mEndTime=" + endTime +
                    '}';
        }
    }
}
