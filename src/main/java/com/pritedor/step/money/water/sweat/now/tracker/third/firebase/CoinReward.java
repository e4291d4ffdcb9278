package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of notify_get_coin: the most coins a get-coin push may claim and the mission that
 * pays them. Absent keys read 0 and null.
 */
public class CoinReward {

    @SerializedName("amount")
    private int amount;

    @SerializedName("task_id")
    private String taskId;

    public int getAmount() {
        return amount;
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public String toString() {
        return "CoinReward{" +
                "amount=" + amount +
                ", taskId='" + taskId + '\'' +
                '}';
    }
}
