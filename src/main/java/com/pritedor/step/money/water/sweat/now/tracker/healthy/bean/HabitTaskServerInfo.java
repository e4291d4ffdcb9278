/*
 * Gson-mapped, Serializable task-progress entry. The sample above shows a list of these under each
 * task id, each entry with a begin time and a reward amount.
 */
package com.pritedor.step.money.water.sweat.now.tracker.healthy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HabitTaskServerInfo implements Serializable {
    /**
     * task_process:{
     *           "id1": [
     *             {
     *               "begin_time": 1724051928,
     *               "reward_amount": 1
     *             },
     *             {
     *               "begin_time": 1724051928,
     *               "reward_amount": 1
     *             }
     *           ]
     *         },
     */
    @SerializedName("begin_time")
    public long beginTime;

    @SerializedName("reward_amount")
    public int rewardAmount; // 本次任务产生奖励的金额

    /**
     * Not in the sample above. It stays 0 when a reply leaves the key out.
     */
    @SerializedName("update_time")
    public long updateTime;
}
