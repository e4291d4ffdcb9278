/*
 * Base check-in task fields plus two int limits, read from the max_time and game_needed JSON keys.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.bean;

import com.google.gson.annotations.SerializedName;

public class DailyGameTaskInfo extends CheckInBaseInfo {
    @SerializedName("max_time")
    public int maxTime;
    @SerializedName("game_needed")
    public int gameNeeded;
}
