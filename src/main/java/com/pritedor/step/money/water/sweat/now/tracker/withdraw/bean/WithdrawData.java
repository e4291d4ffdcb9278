/*
 * Gson-mapped description of one withdraw task: cash and asset amounts, channel, ids, login and
 * frequency rules, reward settings and discount. The wallet adapters read cashAmount, assetAmount,
 * channel, extraReward and discount from it to build each card, and they pass the whole object to
 * the click listener.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WithdrawData implements Serializable {
    @SerializedName("cash_amount")
    public float cashAmount;
    @SerializedName("asset_amount")
    public int assetAmount;
    @SerializedName("channel")
    public String channel;
    @SerializedName("task_id")
    public String taskId;

    @SerializedName("sku_id")
    public String skuId;
    @SerializedName("type")
    public String taskType;
    @SerializedName("need_login")
    public int needLogin;
    @SerializedName("frequency")
    public int frequency;
    /**
     * Because the class has a no-argument constructor, Gson runs these initializers, so
     * finishNumber, rewardType and rewardAmount keep 1, 1 and 500 when the JSON omits their keys.
     */
    @SerializedName("finish_number")
    public int finishNumber = 1;
    @SerializedName("reward_type")
    public int rewardType = 1;
    @SerializedName("reward_amount")
    public int rewardAmount = 500;
    @SerializedName("extra_reward")
    public int extraReward = 0; // 0: None; 1: Speedup level 1; 2: Speedup level 2; 3: Speedup level 3;
    @SerializedName("frequency_type")
    public int frequencyType;
    @SerializedName("discount")
    public int discount;
    @SerializedName("asset_name")
    public String assetName;
    @SerializedName("asset_orin")
    public int assetOrigin;
    @SerializedName("reward_task_id")
    public String rewardTaskId;
}
