/*
 * Gson-mapped pair that links a coinback entry's id, read from the "id" key, to the task id it
 * belongs to.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WithdrawCoinbackData implements Serializable {
    @SerializedName("id")
    public String coinbackId;

    @SerializedName("task_id")
    public String taskId;
}
