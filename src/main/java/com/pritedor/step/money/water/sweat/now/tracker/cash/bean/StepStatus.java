/*
 * Gson-mapped, serializable set of three reached flags, stored under the keys five, fifty and
 * hundred, plus a long update time for the whole record.
 */
package com.pritedor.step.money.water.sweat.now.tracker.cash.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StepStatus implements Serializable {
    @SerializedName("five")
    public boolean fiveReached;
    @SerializedName("fifty")
    public boolean fiftyReached;
    @SerializedName("hundred")
    public boolean hundredReached;
    @SerializedName("updateTime")
    public long updateTime;
}
