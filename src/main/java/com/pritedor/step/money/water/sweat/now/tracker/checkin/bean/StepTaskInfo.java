/*
 * Base check-in task fields plus an int cap read from max_reward.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.bean;

import com.google.gson.annotations.SerializedName;

public class StepTaskInfo extends CheckInBaseInfo {
    @SerializedName("max_reward")
    public int maxReward;
}
