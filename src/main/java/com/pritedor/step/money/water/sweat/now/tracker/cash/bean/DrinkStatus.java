/*
 * Gson-mapped, serializable record of a drink counter that starts at zero, stored with the last
 * update time and the last reward time.
 */
package com.pritedor.step.money.water.sweat.now.tracker.cash.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DrinkStatus implements Serializable {
    @SerializedName("times")
    public int times = 0;
    @SerializedName("updateTime")
    public long updateTime;
    @SerializedName("rewardTime")
    public long rewardTime;
}
