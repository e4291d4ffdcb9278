/*
 * Posted by PrizeCallback when the coin mission fails; shows the reward dialog with zero coins and
 * the first stage's ticket amount.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

/**
 * 失败弹窗
 */
public class ShowFailureRunnable implements Runnable {
    public final PrizeCallback prizeCallback;

    public ShowFailureRunnable(PrizeCallback prizeCallback) {
        this.prizeCallback = prizeCallback;
    }

    @Override
    public void run() {
        this.prizeCallback.rewardCallback.activity.showOfferReward(0, this.prizeCallback.rewardAmount);
    }
}
