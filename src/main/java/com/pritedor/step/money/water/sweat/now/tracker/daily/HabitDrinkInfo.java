/*
 * Gson-serializable drink habit record holding a count that starts at 0, plus update and reward
 * timestamps under the annotated keys.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HabitDrinkInfo implements Serializable {

    @SerializedName("times")
    public int times = 0;

    @SerializedName("updateTime")
    public long updateTime;

    @SerializedName("rewardTime")
    public long rewardTime;

}
