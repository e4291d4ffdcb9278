/*
 * Runs the daily survey bonus: loadSurveyTasks asks the reward service which of the bonus task's
 * reward ids are still unfinished, then requestNextTask submits them one at a time and sums the
 * coin and ticket prizes. setBonusTaskInfo must be called before init, updateStatus or
 * loadSurveyTasks, since each reads bonusTaskInfo.rewardList. Progress is kept in the inherited
 * daily record for level 20, and statusData publishes 0, 1 or 2 from it. The pending list, prize
 * totals and attempt counters are shared fields, so overlapping runs would share them.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.meta.sdk.richox.withdraw.model.AssetProcessInfo;
import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.acts.guide.TaskGuideManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.BonusTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyTaskLocalInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.MultiRewardItem;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends DailyVideoTaskModel to reuse loadDailyTaskInfo and its day-based reset of the stored
 * counter.
 */
public class DailySurveyTaskModel extends DailyVideoTaskModel {
    public String logTag = "DailySurveyImpl";

    public BonusTaskInfo bonusTaskInfo;
    public MutableLiveData<Integer> statusData = new MutableLiveData<>();

    /**
     * Lazily created by getInstance with double-checked locking; volatile makes the fully built
     * instance visible to other threads.
     */
    public static volatile DailySurveyTaskModel instance;

    /**
     * Reward ids not yet done; filled by loadSurveyTasks and consumed from the front by
     * requestNextTask.
     */
    public List<String> pendingTaskIds = new ArrayList<>();
    public int coinAmount;
    public int ticketAmount;
    public Context context;

    /**
     * finishedCount counts attempts in this run, successes and failures alike; totalCount is the
     * pending count at the start, so each id gets one attempt: with ids A, B, C and A failing, the
     * order runs A, B, C and the list ends as [A].
     */
    public int finishedCount;
    public int totalCount;

    public static DailySurveyTaskModel getInstance() {
        if (instance == null) {
            synchronized (DailySurveyTaskModel.class) {
                if (instance == null) {
                    instance = new DailySurveyTaskModel();
                }
            }
        }
        return instance;
    }

    public List<String> getPendingTaskIds() {
        return pendingTaskIds;
    }

    public LiveData<Integer> getStatusData() {
        return statusData;
    }

    /**
     * Keeps the context and publishes the current status; bonusTaskInfo must already be set.
     */
    public void init(Context context) {
        this.context = context;
        updateStatus(context);
    }

    public void setBonusTaskInfo(BonusTaskInfo bonusTaskInfo) {
        this.bonusTaskInfo = bonusTaskInfo;
    }


    /**
     * Refreshes the asset balances, then shows the offer_get_reward dialog on the current activity
     * with the run's summed coin and ticket amounts.
     */
    public final void reportOfferReward(int coinAmount, int ticketAmount) {
        RichOXManager.getInstance().refreshAssets();

        TaskGuideManager.instance.showDialogWithListener(AppContext.getCurrentActivity(), "offer_get_reward", coinAmount, ticketAmount, null);
    }

    /**
     * Read-modify-write of the level-20 record; loadDailyTaskInfo first resets it if it dates from
     * another day, so the count restarts at 0 on a new day.
     */
    public final void incrementFinishTimes(Context context) {
        DailyTaskLocalInfo info = this.loadDailyTaskInfo(context, 20);
        info.finishTimes += 1;
        DailyCacheManager.instance.saveTaskInfoJson(context, 20,
                new Gson().toJson(info));
    }

    /**
     * Overwrites the count; loadSurveyTasks uses it to align the local record with the number of
     * ids the server still lists as unfinished.
     */
    public final void setFinishTimes(Context context, int times) {
        DailyTaskLocalInfo info = this.loadDailyTaskInfo(context, 20);
        info.finishTimes = times;
        DailyCacheManager.instance.saveTaskInfoJson(context, 20,
                new Gson().toJson(info));
    }


    /**
     * Submits the first pending id. After each attempt it recurses until finishedCount reaches totalCount.
     * With an empty list it returns without calling the callback.
     */
    public final void requestNextTask(Context context, TaskCallback taskCallback) {
        if (pendingTaskIds.size() <= 0) {
            return;
        }

        // Always takes the head of the list; success removes it, and a failure with attempts left
        // rotates it to the tail, so the next call sees a different id.
        String taskId = pendingTaskIds.get(0);

        RichOXManager.getInstance().doMission2(context, taskId, new RichoxCallback<MissionResult>() {
            @Override
            public void onSuccess(MissionResult result) {

                // Only coin and ticket are tracked; each mission's amount is added to the run's
                // total.
                if (result.mDeltaAssetName.equals("coin")) {
                    coinAmount += (int) result.mDeltaPrizeAmount;
                } else if (result.mDeltaAssetName.equals("ticket")) {
                    ticketAmount += (int) result.mDeltaPrizeAmount;
                }

                // The stored count is bumped and the id removed before the end check, so the
                // callback below sees the final list.
                incrementFinishTimes(context);
                finishedCount++;
                getPendingTaskIds().remove(taskId);

                // The run ends after totalCount attempts; an empty list means every id succeeded,
                // otherwise the ids that failed are still pending and the caller gets
                // onPartialSuccess.
                if (finishedCount >= totalCount) {
                    reportOfferReward(coinAmount, ticketAmount);

                    if (getPendingTaskIds().size() == 0) {
                        taskCallback.onSuccess();
                    } else {
                        taskCallback.onPartialSuccess();
                    }
                } else {

                    // Continues the chain from inside the callback, so ids are sent one after
                    // another, never in parallel.
                    requestNextTask(context, taskCallback);
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                // A failure counts as an attempt, but its id stays in pendingTaskIds, moved to the end.
                finishedCount++;
                // When the last attempt fails, the outcome depends on whether any earlier attempt
                // earned coins or tickets: none gives onFailed, otherwise the partial result is
                // reported and the reward dialog is shown.
                if (finishedCount >= totalCount) {
                    if (coinAmount <= 0 && ticketAmount <= 0) {
                        taskCallback.onFailed(0, "Network error");
                    } else {
                        taskCallback.onPartialSuccess();
                        DailySurveyTaskModel.this.reportOfferReward(coinAmount, ticketAmount);
                    }

                } else {
                    getPendingTaskIds().remove(taskId);
                    getPendingTaskIds().add(taskId);
                    requestNextTask(context, taskCallback);
                }

                // Auth-error codes from the service also advance the local finish count, even
                // though the id stays pending.
                if (RichOXManager.getInstance().isAuthErrorCode(code)) {
                    incrementFinishTimes(context);
                }
            }
        });
    }


    // status: 0 not started, 1 partly finished, 2 all rewards collected
    public void updateStatus(Context context) {
        // Compares today's stored count with the number of reward entries: with 3 entries, counts
        // 0, 1 to 2, and 3 or more publish 0, 1 and 2; postValue lets this run from any thread,
        // and observers get the value on the main thread.
        DailyTaskLocalInfo info = this.loadDailyTaskInfo(context, 20);

        if (info.finishTimes >= bonusTaskInfo.rewardList.size()) {
            statusData.postValue(2);
        } else if (info.finishTimes == 0) {
            statusData.postValue(0);
        } else {
            statusData.postValue(1);
        }
    }

    public BonusTaskInfo getBonusTaskInfo() {
        return bonusTaskInfo;
    }

    public void loadSurveyTasks(Context context, TaskCallback taskCallback) {
        // Clears leftovers from an earlier run before the async query refills the list.
        pendingTaskIds.clear();
        List<MultiRewardItem> list = bonusTaskInfo.rewardList;
        // No reward entries means nothing to query, so it fails with code 0 at once.
        if (list == null || list.size() == 0) {

            taskCallback.onFailed(0, "unknown");
            return;
        }
        // Joins the task ids with commas and trims the trailing one: ids a, b, c become a,b,c.
        StringBuilder sb = new StringBuilder();
        for (MultiRewardItem item : list) {
            sb.append(item.taskId).append(",");
        }
        String taskList = sb.toString();
        if (taskList.endsWith(",")) {
            taskList = taskList.substring(0, taskList.length() - 1);
        }
        LogUtil2.d("test_survey", "taskList : " + taskList);
        RichOXManager.getInstance().queryAssetProcess(taskList, new RichoxCallback<AssetProcessInfo>() {
            @Override
            public void onFailed(int code, String msg) {

                // Query failures are reported with code 0; the service's own code is not passed
                // on.
                taskCallback.onFailed(0, "Current network is not good");
            }

            @Override
            public void onSuccess(AssetProcessInfo assetProcessInfo) {
                if (assetProcessInfo == null || assetProcessInfo.getProcessList() == null || assetProcessInfo.getProcessList().size() == 0) {
                    taskCallback.onFailed(0, "Remote task is error");
                    LogUtil2.d("test_survey", "success list null");
                    return;

                }

                for (AssetProcessInfo.TaskProcess process : assetProcessInfo.getProcessList()) {
                    // Only tasks whose update count is below 1 are queued; tasks the service has
                    // already recorded are skipped.
                    if (process.getUpdateTimes() < 1) {
                        pendingTaskIds.add(process.getTaskId());
                    }

                }
                int leftCount = pendingTaskIds.size();
                // With nothing left, the stored count is set to the full reward count, which makes
                // updateStatus publish 2, and the caller gets code 4 with a finished message.
                if (leftCount == 0) {
                    setFinishTimes(context, bonusTaskInfo.rewardList.size());

                    taskCallback.onFailed(4, "Has finished today");
                    return;
                }
                // Per-run totals start from zero for the new batch.
                coinAmount = 0;
                ticketAmount = 0;

                finishedCount = 0;
                totalCount = leftCount;

                // Records how many rewards are already done: with 5 entries and 2 pending, the
                // stored count becomes 3.
                setFinishTimes(context, bonusTaskInfo.rewardList.size() - leftCount);

                requestNextTask(context, taskCallback);
            }
        });
    }
}
