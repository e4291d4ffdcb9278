/*
 * Gson-mapped, Serializable water-drinking state. It holds drink, reward and last-update times,
 * the current drop level with counts of additions and subtractions, and flags for reaching half
 * and all of the goal. The counters start at 0 and 5, and each flag starts false until a JSON key
 * replaces it.
 */
package com.pritedor.step.money.water.sweat.now.tracker.healthy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HealthDrinkInfo implements Serializable {
    @SerializedName("drink_time")
    public long drinkTime;

    // 领取时间
    @SerializedName("reward_time")
    public long rewardTime;

    @SerializedName("last_update_time")
    public long lastUpdateTime;

    //目前水滴值
    @SerializedName("capacity_current")
    public int capacityCurrent = 0;

    // 加水滴的次数
    @SerializedName("add_times")
    public int addTimes = 0;

    // 减水滴的次数
    @SerializedName("sub_times")
    public int subTimes = 5;

    @SerializedName("achieve_half")
    public boolean achieveHalf = false;
    @SerializedName("achieve_total")
    public boolean achieveTotal = false;

    @Override
    public String toString() {
        // Leaves out lastUpdateTime and both goal flags, so a logged line does not show them.
        return "{" +
                ", mDrinkTime='" + drinkTime + '\'' +
                ", mRewardTime='" + rewardTime + '\'' +
                "mCapacityCurrent='" + capacityCurrent + '\'' +
                "mCurrentAddTimes='" + addTimes + '\'' +
                "mCurrentSubTimes='" + subTimes + '\'' +
                '}';
    }
}
