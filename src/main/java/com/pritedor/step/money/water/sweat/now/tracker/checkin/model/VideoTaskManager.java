/*
 * Runs the daily rewarded-video task whose local record is stored under key 5. syncWithServer
 * reads the server's finish count, rebuilds the cached local record from it, and refuses when the
 * daily limit is reached or the cooldown has not passed; otherwise loadAndShowRewardedAd reuses or
 * loads one cached MAX rewarded ad and showRewardedAd shows it. requestVideoReward claims a
 * randomized reward only when the ad was actually displayed.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.model;

import android.text.TextUtils;

import com.app.meta.sdk.richox.toolkits.userdata.UserData;
import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsManager;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.cash.MissionRewardHandler;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyTaskLocalInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.max.MaxAdManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.max.MaxRewardedAd;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;

import java.util.Random;

public class VideoTaskManager extends CheckinTaskViewModel {

    /**
     * Created lazily by getOrCreateRewardedAd and reused; showRewardedAd reads this field
     * directly, so it must already be set.
     */
    public MaxRewardedAd rewardedAd;
    /**
     * True only between the ad's display callback and its hide callback; decides whether hiding
     * grants the reward.
     */
    public boolean adShown;

    public VideoTaskManager(int id, String progressTaskId, DailyTaskInfo taskInfo) {
        super(id, progressTaskId, taskInfo);
    }

    @Override
    public void syncWithServer(final TaskCallback callback) {
        EventReporter.reportPunchTaskClick(context, "video");

        RichOXManager.getInstance().getUserData(DailyVideoTaskModel.videoWatchTaskKey, new RichoxCallback<UserData>() {
            @Override
            public void onSuccess(UserData info) {
                if (info != null) {
                    long serverLocalTime = info.getServerTime();
                    long serverLocalUserTime = info.getUpdateTime();
                    String wsFinishTimes = info.getValue();
                    int finishTimes = 0;
                    // A non-numeric server value leaves the count at 0 instead of failing the
                    // sync.
                    if (!TextUtils.isEmpty(wsFinishTimes)) {
                        try {
                            finishTimes = Integer.valueOf(wsFinishTimes);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }

                    final DailyTaskLocalInfo localInfo = loadDailyTaskInfo(context, 5);
                    // The server count is kept only if its last update fell on the same local day
                    // as the server's current time; otherwise the day starts over with 0 finishes
                    // and rewardTime 0.
                    if (DateUtil.isSameDay(DateUtil.toLocalMillis(serverLocalUserTime), DateUtil.toLocalMillis(serverLocalTime))) {
                        localInfo.finishTimes = finishTimes;
                        localInfo.rewardTime = serverLocalUserTime;
                        localInfo.updateTime = serverLocalTime;
                    } else {
                        localInfo.finishTimes = 0;
                        localInfo.updateTime = serverLocalTime;
                        localInfo.rewardTime = 0;
                    }

                    DailyCacheManager.instance.saveTaskInfoJson(context, 5, new Gson().toJson(localInfo));
                    if (localInfo.finishTimes >= taskInfo.maxTime) { //所有完成
                        HandlerUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                refreshStatus();
                            }
                        });
                        callback.onFailed(10000001, "");
                        return;
                    }

                    // Cooldown check, e.g. updateTime 1,000,000, rewardTime 700,000 and interval
                    // 300,000 give a diff of 300,000, not over the interval, so the caller gets
                    // code 10000011.
                    long diff = Math.abs(localInfo.updateTime - localInfo.rewardTime);
                    if (diff <= taskInfo.interval) { //这次在cd
                        HandlerUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                refreshStatus();
                            }
                        });
                        callback.onFailed(10000011, "");
                        return;
                    }

                    loadAndShowRewardedAd(callback);
                } else {
                    // With no server record the caller gets success and no ad is shown.
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(int err, String msg) {
                callback.onFailed(err, msg);
            }
        });
    }

    public final MaxRewardedAd getOrCreateRewardedAd() {
        if (rewardedAd == null) {
            rewardedAd = MaxAdManager.getInstance().getRewardedAd("YOUR_AD_UNIT_ID");
        }
        return rewardedAd;
    }

    public void loadAndShowRewardedAd(final TaskCallback callback) {
        // A ready ad is shown at once; otherwise a load starts with a 10,000 ms timeout, and
        // whichever of load result or timeout comes first decides the outcome.
        if (getOrCreateRewardedAd().isReady()) {
            showRewardedAd(callback);
        } else {
            getOrCreateRewardedAd().load(AppContext.getAppContext());
            // The timeout stands only while the load is pending: a load result cancels it.
            final Runnable timeout = new Runnable() {
                @Override
                public void run() {
                    // Clearing the listener keeps a load that finishes after the timeout from
                    // reaching this listener.
                    getOrCreateRewardedAd().setLoadListener(null);
                    callback.onFailed(10000022, "");
                    EventReporter.reportAdShowFail(context, "timeout");
                }
            };
            getOrCreateRewardedAd().setLoadListener(new MaxRewardedAd.MaxAdLoadListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    HandlerUtil.removeMainCallbacks(timeout);
                    showRewardedAd(callback);
                }

                @Override
                public void onAdLoadFailed(MaxError error) {
                    HandlerUtil.removeMainCallbacks(timeout);
                    // A load failure gives code 10000021 and a nofills event, distinct from the
                    // timeout's 10000022.
                    callback.onFailed(10000021, "");
                    EventReporter.reportAdShowFail(context, "nofills");
                }
            });
            HandlerUtil.runOnMainDelayed(timeout, 10000);
        }
    }

    public final void showRewardedAd(final TaskCallback callback) {
        // Reset before each show so a true left from an earlier ad can't grant a reward.
        adShown = false;
        rewardedAd.showAd(new MaxRewardedAd.MaxAdShowListener() {
            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                adShown = true;
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (adShown) {
                    requestVideoReward(callback);
                } else {
                    // Hidden without having been displayed means no reward; the caller just gets
                    // success.
                    callback.onSuccess();
                }
                adShown = false;
            }
        });
    }

    private void requestVideoReward(final TaskCallback callback) {
        Random r = new Random();
        // Adds a random 0 to 199 to the configured amount, e.g. 100 gives 100 to 299.
        int rewardAmount = taskInfo.rewardAmount + r.nextInt(200);

        MissionRewardHandler missionRewardHandler = new MissionRewardHandler();
        missionRewardHandler.claimMissionSilently(taskInfo.taskId, rewardAmount, new RichoxCallback<MissionResult>() {
            @Override
            public void onSuccess(MissionResult info) {
                // The callback is passed to checkTaskProgress rather than called here.
                checkTaskProgress(5, callback);
                EventReporter.reportPunchTaskFinish(AppContext.getAppContext(), "video");
                MedalsManager.getInstance().reportEvent(context, "watch_video");
                //刷新重置时间
                CacheManager2.instance.setLastSignTimeNow(AppContext.getAppContext());
            }

            @Override
            public void onFailed(int err, String msg) {
                // On an auth error the local record is forced to maxTime finishes with both times
                // set to the device clock, until syncWithServer rebuilds it; the caller gets the
                // error in every case.
                if (RichOXManager.getInstance().isAuthErrorCode(err)) {
                    long now = System.currentTimeMillis();
                    DailyTaskLocalInfo localInfo = loadDailyTaskInfo(context, 5);
                    localInfo.rewardTime = now;
                    localInfo.updateTime = now;
                    localInfo.finishTimes = taskInfo.maxTime;
                    DailyCacheManager.instance.saveTaskInfoJson(context, 5, new Gson().toJson(localInfo));
                    reportTaskProgress(localInfo);
                    refreshStatus();
                }
                callback.onFailed(err, msg);
            }
        });
    }
}
