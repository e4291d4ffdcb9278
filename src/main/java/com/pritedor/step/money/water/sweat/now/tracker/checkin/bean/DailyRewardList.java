/*
 * Serializable Gson record of an integer list, which starts empty rather than null, and a long
 * updateTime stored under a camelCase key.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DailyRewardList implements Serializable {
    @SerializedName("reward_list")
    public ArrayList<Integer> rewardList = new ArrayList<>();
    @SerializedName("updateTime")
    public long updateTime;
}
