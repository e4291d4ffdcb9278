/*
 * Tracks a daily task tied to advertiser installs. It counts offer-wall advertisers whose install
 * time falls in today's window, then compares that count and a locally cached finish counter
 * against the limits in gameTaskInfo. The result is posted to observers as a status code.
 * checkInstalledAdvertisers refreshes the installed list, and executeTask asks
 * MissionRewardHandler to verify the mission and raises the counter on success. Both paths end in
 * updateStatus, which posts nothing while gameTaskInfo is null, so gameTaskInfo must be set first.
 * One shared instance holds the list and the status.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.cash.MissionRewardHandler;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyGameTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyTaskLocalInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class DailyNewGameTask extends DailyVideoTaskModel {

    private List<String> installedAdIds = new ArrayList<>();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DailyNewGameTask instance;


    /**
     * Set from outside the class. Its maxTime and gameNeeded drive the status checks.
     */
    public DailyGameTaskInfo gameTaskInfo;

    public static DailyNewGameTask getInstance() {
        if (instance == null) {
            synchronized (DailyNewGameTask.class) {
                if (instance == null) {
                    instance = new DailyNewGameTask();
                }
            }
        }
        return instance;
    }

    private MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();

    /**
     * The finish limit is checked before the install count, so a task already done for the day
     * posts 4 even when enough installs exist. Example with maxTime 2 and gameNeeded 3: 3 installs
     * and finishTimes 2 give 4; 3 installs and finishTimes 1 give 3; 2 installs and finishTimes 1
     * give 1. postValue lets this run off the main thread.
     */
    public void updateStatus(Context context) {
        if (statusLiveData == null) {
            return;
        }
        if (gameTaskInfo == null) {
            return;
        }
        int installedCount = installedAdIds == null ? 0 : installedAdIds.size();
        int maxTime = gameTaskInfo.maxTime;
        DailyTaskLocalInfo dailyTaskLocalInfo = loadDailyTaskInfo(context, 8);
        if (dailyTaskLocalInfo.finishTimes >= maxTime) {
            statusLiveData.postValue(4);
            return;
        }
        if (installedCount >= gameTaskInfo.gameNeeded) {
            statusLiveData.postValue(3);
            return;
        }
        statusLiveData.postValue(1);
    }

    public LiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }


    public DailyGameTaskInfo getGameTaskInfo() {
        return gameTaskInfo;
    }


    public int getInstalledAdCount() {
        return installedAdIds == null ? 0 : installedAdIds.size();
    }


    public int getTargetCount() {
        return gameTaskInfo != null ? gameTaskInfo.gameNeeded : 0;
    }


    /**
     * Verifies taskId remotely. On success, the counter stored under key 8 rises by one and is
     * saved as JSON before the status refresh and callback.onComplete. On failure, an auth error
     * code forces the counter to maxTime; then a video is shown and the failure is passed to the
     * callback.
     */
    public void executeTask(Context context, DailyGameTaskInfo taskInfo, TaskCallback callback) {
        String taskId = taskInfo.taskId;
        MissionRewardHandler handler = new MissionRewardHandler();
        handler.checkMission(taskId, new RichoxCallback<MissionResult>() {
            @Override
            public void onSuccess(MissionResult missionResult) {
                DailyTaskLocalInfo dailyTaskLocalInfo = loadDailyTaskInfo(context, 8);
                dailyTaskLocalInfo.finishTimes++;
                DailyCacheManager.instance.saveTaskInfoJson(context, 8, new Gson().toJson(dailyTaskLocalInfo));
                updateStatus(context);
                EventReporter.reportPunchTaskFinish(AppContext.getContext(), "new game");
                callback.onComplete();
            }

            @Override
            public void onFailed(int resultCode, String msg) {
                if (RichOXManager.getInstance().isAuthErrorCode(resultCode)) {
                    saveCompletion(context);
                }
                showVideo();
                callback.onFailed(resultCode, msg);
            }
        });
    }


    /**
     * A null or empty list returns early and leaves the previous installed list and status
     * untouched.
     */
    public void checkInstalledAdvertisers(Context context, List<MetaAdvertiser> advertisers) {
        if (advertisers == null || advertisers.size() == 0) {
            return;
        }
        filterInstalledAdvertisers(context, advertisers);
    }


    /**
     * Rebuilds the list from scratch and swaps the field in one assignment, so ids from earlier
     * calls drop out. An install counts only when its time lies between today's start and the
     * bound from getDaysAgoMillis(-1), both inclusive.
     */
    private void filterInstalledAdvertisers(Context context, List<MetaAdvertiser> advertisers) {
        List<String> filteredIds = new ArrayList<>();

        for (MetaAdvertiser advertiser : advertisers) {
            long installedAdTime = advertiser.getInstallTime(context);
            if (installedAdTime >= DateUtil.getTodayStartMillis() &&
                    installedAdTime <= DateUtil.getDaysAgoMillis(-1)
            ) {
                String adId = String.valueOf(advertiser.getId());
                filteredIds.add(adId);
            }
        }
        this.installedAdIds = filteredIds;
        updateStatus(context);
    }

    /**
     * Uses up the task for the day by setting the counter to maxTime, which makes updateStatus
     * post 4.
     */
    private void saveCompletion(Context context) {
        DailyTaskLocalInfo dailyTaskLocalInfo = loadDailyTaskInfo(context, 8);
        dailyTaskLocalInfo.finishTimes = gameTaskInfo.maxTime;
        DailyCacheManager.instance.saveTaskInfoJson(context, 8, new Gson().toJson(dailyTaskLocalInfo));
        updateStatus(context);
    }


}
