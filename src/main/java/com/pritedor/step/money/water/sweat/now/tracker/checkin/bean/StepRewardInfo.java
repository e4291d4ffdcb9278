/*
 * Serializable Gson record of one step reward: a long reward time, an int reward amount and the
 * int step total.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StepRewardInfo implements Serializable {
    @SerializedName("reward_time")
    public long rewardTime;
    @SerializedName("reward_amount")
    public int rewardAmount;
    @SerializedName("total_step")
    public int totalStep;
}
