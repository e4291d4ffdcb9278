/*
 * Handles the first stage of the survey reward, the ticket mission started by
 * NewbieSurveyActivity.requestSurveyReward. On a non-null result it starts the coin mission and
 * passes itself to PrizeCallback. PrizeCallback then reaches the activity, context and survey task
 * through these fields.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import android.content.Context;

import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.SurveyTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyCacheManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;

public class RewardClaimCallback implements RichoxCallback<MissionResult> {
    public final NewbieSurveyActivity activity;
    public final Context context;
    public final String coinTaskId;
    public final SurveyTaskInfo surveyTaskInfo;

    public RewardClaimCallback(NewbieSurveyActivity activity, final Context context, String coinTaskId,
                               final SurveyTaskInfo surveyTaskInfo) {
        this.activity = activity;
        this.context = context;
        this.coinTaskId = coinTaskId;
        this.surveyTaskInfo = surveyTaskInfo;
    }

    @Override
    public void onSuccess(MissionResult result) {
        if (result != null) {
            // The ticket mission's delta, cast to int, becomes the coupon amount that
            // PrizeCallback later passes to showOfferReward.
            int coupon = (int) result.mDeltaPrizeAmount;
            EventReporter.reportPunchTaskFinish(AppContext.getContext(), "survey01");
            // The coin mission starts only after a non-null ticket result. A null result ends the
            // chain with no message, and the survey screen stays open.
            RichOXManager.getInstance().doMission2(context, coinTaskId,
                    new PrizeCallback(this, coupon));
        }
    }

    @Override
    public void onFailed(int code, String message) {
        // An auth error stores status 12, shows the already-rewarded toast, finishes the screen
        // and opens HomeActivity. Any other failure only shows a try-again toast. The screen stays
        // open, and tapping submit again restarts from the ticket mission.
        if (RichOXManager.getInstance().isAuthErrorCode(code)) {
            DailyCacheManager.instance.saveSurveyRewardStatus(context,
                    surveyTaskInfo.surveyTaskId, 12);
            ToastUtil2.showToast(activity, R.string.newbie_survey_has_rewarded);
            this.activity.finish();
            HomeActivity.start(this.activity);
        } else {
            ToastUtil2.showToast(activity, R.string.common_try_again);
        }
    }
}
