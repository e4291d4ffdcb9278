/*
 * Gson-mapped holder for one remote habit entry, with fields bound to the JSON keys named in each
 * SerializedName annotation.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HabitConfig implements Serializable {

    @SerializedName("name")
    public String name;
    @SerializedName("totals")
    public int total = 80;
    @SerializedName("max")
    public int max;
    @SerializedName("reward")
    public int reward;
    @SerializedName("internal")
    public long internalTime;
    @SerializedName("task_id")
    public String taskId;
    @SerializedName("double_task_id")
    public String doubleTaskId;

}
