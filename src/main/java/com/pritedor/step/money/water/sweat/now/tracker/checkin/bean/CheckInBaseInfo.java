/*
 * Serializable base record that Gson fills from snake_case JSON keys; the check-in task types in
 * this package extend it, each adding its own extra fields on top of these.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckInBaseInfo implements Serializable {
    @SerializedName("task_id")
    public String taskId;
    @SerializedName("asset_type")
    public String assetType;
    @SerializedName("reward_amount")
    public int rewardAmount;
    @SerializedName("reward_level")
    public int rewardLevel;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
}
