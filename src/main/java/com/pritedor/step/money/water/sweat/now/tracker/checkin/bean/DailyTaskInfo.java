/*
 * Base check-in task fields plus an int max_time and a long interval, as mapped by Gson.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.bean;

import com.google.gson.annotations.SerializedName;

public class DailyTaskInfo extends CheckInBaseInfo {
    @SerializedName("max_time")
    public int maxTime;
    @SerializedName("interval")
    public long interval;
}
