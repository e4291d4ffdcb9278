/*
 * Gson-mapped record of a gems exchange for a task, giving the origin type, the amount given up
 * and the amount received, each under the JSON key on its field.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GemsExchange implements Serializable {
    @SerializedName("task_id")
    public String taskId;
    @SerializedName("origin_type")
    public int originType;
    @SerializedName("origin_amount")
    public int originAmount;
    @SerializedName("exchange_amount")
    public int exchangeAmount;
}
