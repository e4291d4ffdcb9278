/*
 * Gson-serializable holder for a single finish count read from the "finishTimes" JSON key.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HabitServerInfo implements Serializable {

    @SerializedName("finishTimes")
    public int finishTimes;

}
