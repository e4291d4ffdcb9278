/*
 * Gson-serializable habit state holding the last update time, a finish count and the last reward
 * time, stored under the annotated JSON keys.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HabitLocalInfo implements Serializable {

    @SerializedName("updateTime")
    public long updateTime;

    @SerializedName("finishTimes")
    public int finishTimes;

    @SerializedName("rewardTime")
    public long rewardTime;

}
