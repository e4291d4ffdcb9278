/*
 * Gson-mapped, serializable withdraw flag that is false until set, stored with a long update time.
 */
package com.pritedor.step.money.water.sweat.now.tracker.cash.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WithdrawStatus implements Serializable {
    @SerializedName("status")
    public boolean status = false;
    @SerializedName("updateTime")
    public long updateTime;
}
