/*
 * Per-level local progress that loadDailyTaskInfo stores as JSON: a finish count, plus updateTime
 * in epoch milliseconds that drives the daily reset.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DailyTaskLocalInfo implements Serializable {
    @SerializedName("finishTimes")
    public int finishTimes;
    @SerializedName("updateTime")
    public long updateTime;
    @SerializedName("rewardTime")
    public long rewardTime;
}
