/*
 * Base check-in task fields plus one int limit read from max_time.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.bean;

import com.google.gson.annotations.SerializedName;

public class GameTaskInfo extends CheckInBaseInfo {
    @SerializedName("max_time")
    public int maxTime;
}
