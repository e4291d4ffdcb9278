/*
 * Persisted per-scene trigger counter used by SceneHelper's scene-limit gate and updated when a
 * delivery is scheduled. It keeps the last trigger time and a daily count that resets when the
 * last trigger was on another day.
 */
package com.callevex.base.sdk.onesignal.scene;

import com.google.gson.annotations.SerializedName;
import com.callevex.base.sdk.util.DateUtils;

public class SceneLimitRecord {
    @SerializedName("id")
    private String sceneId; // 场景 ID
    @SerializedName("last_time")
    private long lastTime; // 最后一次触发时间（毫秒级时间戳）
    @SerializedName("today_count")
    private int todayCount; // 当天触发次数

    public SceneLimitRecord(String sceneId) {
        this.sceneId = sceneId;
    }

    public void recordTrigger() {
        todayCount = getTodayCount() + 1;
        lastTime = System.currentTimeMillis();
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getSceneId() {
        return sceneId;
    }

    /**
     * Reading can change state: it clears todayCount when lastTime is not on the same day as now,
     * so recordTrigger starts from 0 on a new day.
     */
    public int getTodayCount() {
        if (!DateUtils.isSameDay(lastTime, System.currentTimeMillis())) {
            todayCount = 0;
        }
        return todayCount;
    }

    @Override
    public String toString() {
        return "OSSceneLimitRecord{" +
                "mSceneId='" + sceneId + '\'' +
                ", mLastTime=" + lastTime +
                ", mTodayCount=" + todayCount +
                '}';
    }
}
