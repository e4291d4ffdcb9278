/*
 * Posted by PrizeCallback after the coin mission succeeds; passes the coin mission's amount and
 * the first stage's ticket amount to showOfferReward.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

/**
 * 统一处理奖励的显示
 */
public class ShowPrizeRunnable implements Runnable {
    public final PrizeCallback prizeCallback;
    public final int prizeAmount;

    public ShowPrizeRunnable(PrizeCallback prizeCallback, int prizeAmount) {
        this.prizeCallback = prizeCallback;
        this.prizeAmount = prizeAmount;
    }

    @Override
    public void run() {
        this.prizeCallback.rewardCallback.activity.showOfferReward(this.prizeAmount, this.prizeCallback.rewardAmount);
    }
}
