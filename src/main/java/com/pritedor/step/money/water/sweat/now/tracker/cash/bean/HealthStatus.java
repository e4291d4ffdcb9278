/*
 * Gson-mapped, serializable pair of completion flags, one stored as eighty_percent and one as all,
 * plus a long update time.
 */
package com.pritedor.step.money.water.sweat.now.tracker.cash.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HealthStatus implements Serializable {
    @SerializedName("eighty_percent")
    public boolean eightyPercent;
    @SerializedName("all")
    public boolean allCompleted;
    @SerializedName("updateTime")
    public long updateTime;
}
