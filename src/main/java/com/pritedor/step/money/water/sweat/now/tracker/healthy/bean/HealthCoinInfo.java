/*
 * Gson-mapped, Serializable coin tally: a cap, a receive time, the coins still left to reward and
 * the coins already gained. toString builds a log string whose labels differ from the JSON keys.
 */
package com.pritedor.step.money.water.sweat.now.tracker.healthy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HealthCoinInfo implements Serializable {
    @SerializedName("max_coins")
    public int maxCoins = 1800;

    @SerializedName("receive_time")
    public long receiveTime;

    @SerializedName("left_reward_coin")
    public int leftRewardCoin;

    //已经获得的金币
    @SerializedName("already_get_coins")
    public int alreadyGetCoins = 0;

    @Override
    public String toString() {
        return "{" +
                ", mMaxCoins='" + maxCoins + '\'' +
                ", mReceiveTime='" + receiveTime + '\'' +
                ", mLeftRewardCoin='" + leftRewardCoin + '\'' +
                ", mAlreadyGottenCoins='" + alreadyGetCoins + '\'' +
                '}';
    }
}
