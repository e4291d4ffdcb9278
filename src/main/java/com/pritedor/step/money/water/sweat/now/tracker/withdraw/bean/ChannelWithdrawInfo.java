/*
 * Gson-mapped withdraw channel: its display name and the withdraw tasks offered under it, read
 * from the "name" and "task_list" keys.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelWithdrawInfo implements Serializable {
    @SerializedName("name")
    public String channelName;
    @SerializedName("task_list")
    public List<WithdrawData> taskList;
}
