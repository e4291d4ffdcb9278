/*
 * Handles the second stage of the survey reward, the coin mission started by RewardClaimCallback.
 * It stores a survey reward status for the task and posts the reward dialog through
 * HandlerUtil.runOnMain. rewardAmount carries the ticket amount already granted in the first
 * stage, so the dialog can still show it when the coin mission fails.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyCacheManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;

public class PrizeCallback implements RichoxCallback<MissionResult> {
    public final RewardClaimCallback rewardCallback;
    public final int rewardAmount;

    public PrizeCallback(RewardClaimCallback rewardCallback, int rewardAmount) {
        this.rewardCallback = rewardCallback;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public void onSuccess(MissionResult result) {
        // A null result stores nothing and posts no dialog, so the survey screen stays open.
        if (result != null) {
            int coins = (int) result.mDeltaPrizeAmount;
            DailyCacheManager.instance.saveSurveyRewardStatus(this.rewardCallback.context,
                    this.rewardCallback.surveyTaskInfo.surveyTaskId, 21);
            HandlerUtil.runOnMain(new ShowPrizeRunnable(this, coins));
        }
    }

    @Override
    public void onFailed(int code, String message) {
        // An auth-error code stores the same status 21 as success, while any other failure stores
        // 12. Both paths show the dialog with zero coins.
        if (RichOXManager.getInstance().isAuthErrorCode(code)) {
            DailyCacheManager.instance.saveSurveyRewardStatus(this.rewardCallback.context,
                    this.rewardCallback.surveyTaskInfo.surveyTaskId, 21);
        } else {
            DailyCacheManager.instance.saveSurveyRewardStatus(this.rewardCallback.context,
                    this.rewardCallback.surveyTaskInfo.surveyTaskId, 12);
        }
        HandlerUtil.runOnMain(new ShowFailureRunnable(this));
    }
}
