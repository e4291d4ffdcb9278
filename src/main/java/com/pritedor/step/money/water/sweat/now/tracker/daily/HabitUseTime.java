/*
 * Gson-serializable snapshot that pairs a "current_time" value with the UseTimeItem entries listed
 * under "task_list".
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HabitUseTime implements Serializable {

    @SerializedName("current_time")
    public long currentTime;

    @SerializedName("task_list")
    public List<UseTimeItem> taskList;

}
