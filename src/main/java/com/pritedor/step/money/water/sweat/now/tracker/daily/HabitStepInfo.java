/*
 * Gson-serializable step habit record holding a step count, the last update time and a finish
 * count, under the annotated JSON keys.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HabitStepInfo implements Serializable {

    @SerializedName("steps")
    public int steps;

    @SerializedName("updateTime")
    public long updateTime;

    @SerializedName("finishTimes")
    public int finishTimes;

}
