/*
 * Gson-mapped check-in task that adds an icon name, a reward background and a list of per-task
 * rewards to the shared base fields.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BonusTaskInfo extends CheckInBaseInfo {
    @SerializedName("icon_name")
    public String iconName;
    @SerializedName("reward_list")
    public List<MultiRewardItem> rewardList;
    @SerializedName("reward_bg")
    public String rewardBg;
}
