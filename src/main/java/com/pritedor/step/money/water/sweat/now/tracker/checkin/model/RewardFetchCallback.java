/*
 * Handles the reply when StepManager fetches its stored step-reward record. On success, the JSON
 * is parsed into the manager's rewardInfo. Either way, the syncing flag is then cleared and the
 * saved step count is replayed into onStepChanged: on the main thread after a success, or in the
 * background three seconds after a failure. While rewardInfo is still null, that replay starts
 * another fetch.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.model;

import android.text.TextUtils;

import com.app.meta.sdk.richox.toolkits.userdata.UserData;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.StepRewardInfo;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;

public class RewardFetchCallback implements RichoxCallback<UserData> {
    /**
     * Step count captured when the fetch began; it is replayed once the reply arrives.
     */
    private final int step;
    private final StepManager stepManager;

    RewardFetchCallback(StepManager stepManager, int step) {
        this.stepManager = stepManager;
        this.step = step;
    }

    @Override
    public void onSuccess(UserData userData) {
        if (userData != null) {
            String json = userData.getValue();
            if (!TextUtils.isEmpty(json)) {
                try {
                    stepManager.rewardInfo = new Gson().fromJson(json, StepRewardInfo.class);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }

            // Empty or unparseable data still leaves a non-null default record, so the replay
            // shows progress instead of fetching again. A null userData leaves rewardInfo as it
            // was.
            if (stepManager.rewardInfo == null) {
                stepManager.rewardInfo = new StepRewardInfo();
            }
        }
        stepManager.syncing = false;
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                stepManager.onStepChanged(step);
            }
        });
    }

    @Override
    public void onFailed(int code, String msg) {
        stepManager.syncing = false;
        // Retry after a short delay
        HandlerUtil.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                stepManager.onStepChanged(step);
            }
        }, 3000);
    }
}
