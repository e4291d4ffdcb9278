/*
 * Gson-mapped reward entry filled from the task_list, ts and user_id JSON keys; if task_list is
 * absent, taskList keeps its empty default list.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InviteItem implements Serializable {

    @SerializedName(value = "task_list")
    public List<String> taskList = new ArrayList<>();

    @SerializedName(value = "ts")
    public long timestamp;

    @SerializedName(value = "user_id")
    public String userId;
}
