/*
 * Gson-mapped, Serializable reward rule. It holds an amount of a named asset type, a float ratio,
 * an int type, a cap and a restriction time, plus two task ids. Any key absent from the JSON
 * leaves its field at zero or null.
 */
package com.pritedor.step.money.water.sweat.now.tracker.healthy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HabitRewardInfo implements Serializable {
    /**
     * "amount": 123,
     * "asset_type": “coin"
     * "ratio": 1,
     * "type": 1,
     * "restrict_max": 3
     * "taskId"
     * "restrict_time": 1234567890,
     */

    @SerializedName("amount")
    public int amount;

    @SerializedName("asset_type")
    public String assetType;

    @SerializedName("ratio")
    public float ratio;

    @SerializedName("type")
    public int type;

    @SerializedName("restrict_max")
    public int restrictMax;

    @SerializedName("restrict_time")
    public long restrictTime;

    @SerializedName("taskId")
    public String taskId;

    /**
     * Read from "taskId_double", a key not shown in the sample above. It stays null when a reply
     * leaves it out.
     */
    @SerializedName("taskId_double")
    public String taskIdDouble;
}
