/*
 * Tracks one repeatable daily task, either locally or synced with a remote user-data store, and
 * publishes its state through LiveData. startTask stores the Context and calls refreshStatus; the
 * cached record's finish count and last reward time then decide the posted status, and a
 * one-second timer drives the countdown between completions. syncWithServer compares the server
 * copy against the cached one before claimMissionReward grants the reward. After a grant,
 * checkTaskProgress rebuilds the count and saveTaskInfo persists it, refreshes the status and
 * reports the count back. The context field is shared by nearly every method, so startTask must
 * run before the others.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.meta.sdk.richox.toolkits.userdata.UserData;
import com.app.meta.sdk.richox.withdraw.model.AssetProcessInfo;
import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsManager;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.cash.MissionRewardHandler;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyRewardList;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyTaskLocalInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.FirebaseManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CheckinTaskViewModel extends DailyVideoTaskModel{

    /**
     * Compared with 5 to tell whether the Medals event "watch_video" or "punch_reward" is
     * reported, and with 7 to enable mirroring of the reward list.
     */
    public int taskType;
    public String taskId;
    public DailyTaskInfo taskInfo;
    /**
     * Copied once from taskInfo.maxTime at construction; refreshStatus reads maxTime directly and
     * does not use this copy.
     */
    public int targetTimes;
    public MutableLiveData<Integer> statusData = new MutableLiveData<>();
    public MutableLiveData<String> countdownData = new MutableLiveData<>();
    /**
     * Both timer fields are created lazily by startCountdown and set back to null by stopTimers,
     * so a later countdown builds a fresh pair.
     */
    public Timer timer;
    public TimerTask timerTask;
    public Context context;
    /**
     * Set when the remote reward-list request answers or fails, so fetchDrinkReward asks the
     * server at most once per instance after a reply.
     */
    public boolean rewardRequested = false;

    public CheckinTaskViewModel(int taskType, String taskId, DailyTaskInfo taskInfo) {
        this.taskType = taskType;
        this.taskId = taskId;
        this.taskInfo = taskInfo;
        this.targetTimes = taskInfo.maxTime;
    }

    /**
     * Updated by every refreshStatus from the cached finish count, not from the server.
     */
    public int currentProgress;

    /**
     * The server's update count for this task wins. When the query fails or returns no process
     * entry for this task, one completion is added to the local count instead.
     */
    public void checkTaskProgress(final int taskType, final TaskCallback callback) {
        // Captured before the asynchronous query so every saved record carries the time the check
        // started, not the time the reply arrived.
        final long currentTime = System.currentTimeMillis();
        RichOXManager.getInstance().queryAssetProcess(taskInfo.taskId, new RichoxCallback<AssetProcessInfo>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                saveTaskInfo(buildTaskLocalInfo(context, CheckinTaskViewModel.this.taskType, currentTime), taskType, callback);
            }

            @Override
            public void onSuccess(AssetProcessInfo assetProcessInfo) {
                // An empty or missing process list takes the same local fallback as a list with no
                // entry for this task.
                if (assetProcessInfo != null && assetProcessInfo.getProcessList() != null && assetProcessInfo.getProcessList().size() != 0) {
                    for (AssetProcessInfo.TaskProcess process : assetProcessInfo.getProcessList()) {
                        if (process.getTaskId().equals(taskInfo.taskId)) {
                            DailyTaskLocalInfo taskInfo = new DailyTaskLocalInfo();
                            taskInfo.updateTime = taskInfo.rewardTime = currentTime;
                            // The server's count replaces the local one outright; any cached count
                            // is discarded.
                            taskInfo.finishTimes = process.getUpdateTimes();
                            saveTaskInfo(taskInfo, CheckinTaskViewModel.this.taskType, callback);
                            return;
                        }
                    }
                    saveTaskInfo(buildTaskLocalInfo(context, CheckinTaskViewModel.this.taskType, currentTime), taskType, callback);
                } else {
                    saveTaskInfo(buildTaskLocalInfo(context, CheckinTaskViewModel.this.taskType, currentTime), taskType, callback);
                }
            }
        });
    }

    /**
     * Adds one completion to the cached record and stamps both times; for example, a cached count
     * of 2 becomes 3 with rewardTime equal to currentTime.
     */
    public final DailyTaskLocalInfo buildTaskLocalInfo(Context context, int taskType, long currentTime) {
        DailyTaskLocalInfo taskLocalInfo = loadDailyTaskInfo(context, taskType);
        taskLocalInfo.rewardTime = currentTime;
        taskLocalInfo.updateTime = currentTime;
        taskLocalInfo.finishTimes++;
        return taskLocalInfo;
    }

    /**
     * Persists first so that refreshStatus, which reloads from the cache, sees the new count
     * before the status is posted and the count is reported.
     */
    public final void saveTaskInfo(DailyTaskLocalInfo taskInfo, int taskType, TaskCallback callback) {
        String taskInfoJson = new Gson().toJson(taskInfo);
        DailyCacheManager.instance.saveTaskInfoJson(context, taskType, taskInfoJson);
        refreshStatus();
        reportTaskProgress(taskInfo);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void reportTaskProgress(DailyTaskLocalInfo taskInfo) {
        // Remote reporting is skipped entirely unless FirebaseManager reports itself enabled; the
        // local save has already happened either way.
        if (!FirebaseManager.getInstance().isEnabled()) return;
        // The count is stored as a decimal string under the task id, which is the same key and
        // format that syncWithServer reads back and parses.
        RichOXManager.getInstance().saveUserData(taskId, String.valueOf(taskInfo.finishTimes), new RichoxCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
            }
        });
    }

    public void saveDailyRewardList(Context context, int taskType, DailyRewardList list) {
        String taskRewardListJson = new Gson().toJson(list);
        DailyCacheManager.instance.saveTaskRewardList(context, taskType, taskRewardListJson);
        // Only task type 7 mirrors its reward list remotely under "drink_reward_detail", the key
        // fetchDrinkReward later reads; results are ignored.
        if (taskType == 7) {
            RichOXManager.getInstance().saveUserData("drink_reward_detail", taskRewardListJson,new RichoxCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                }
            });
        }
    }

    public final void startCountdown(final long rewardTime, final long ms) {
        // Nothing is scheduled while both objects exist, so repeated refreshStatus calls in the
        // waiting state do not stack timers.
        if (timer == null || timerTask == null) {
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The remaining time is recomputed from rewardTime + ms on each tick
                        // rather than decremented, so missed ticks cannot drift the display.
                        long nextAvailableTime = rewardTime + ms;
                        long now = System.currentTimeMillis();
                        if (nextAvailableTime - now > 0) {
                            // Runs on the Timer thread, which is why postValue is used instead of
                            // setValue.
                            countdownData.postValue(DateUtil.formatDuration(nextAvailableTime - now));
                        } else {
                            countdownData.postValue("");
                            // At zero the countdown is cleared and refreshStatus re-evaluates; it
                            // posts 1 and cancels this timer through stopTimers.
                            refreshStatus();
                        }
                    }
                };
            }
            timer.schedule(timerTask, 0L, 1000L);
        }
    }

    public void refreshStatus() {
        long now = System.currentTimeMillis();
        // Reads the cached record, not the server, so callers must persist changes before calling
        // this.
        DailyTaskLocalInfo taskInfo = loadDailyTaskInfo(context, taskType);
        currentProgress = taskInfo.finishTimes;
        // The exhausted check comes first so a finished task shows 4 even if its interval has
        // passed. Example: interval 3600000 ms and rewardTime 10:00 give status 2 with a countdown
        // at 10:30, and status 1 after 11:00.
        if (taskInfo.finishTimes >= this.taskInfo.maxTime) {
            // all times used up
            statusData.postValue(4);
            stopTimers();
        } else if (now > taskInfo.rewardTime + this.taskInfo.interval) {
            // interval passed, task can be done again
            statusData.postValue(1);
            stopTimers();
        } else {
            // still waiting for the interval, show countdown
            statusData.postValue(2);
            startCountdown(taskInfo.rewardTime, this.taskInfo.interval);
        }
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public DailyTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public int getTargetTimes() {
        return targetTimes;
    }

    public LiveData<String> getCountdownData() {
        return this.countdownData;
    }

    public void syncWithServer(final TaskCallback callback) {
        RichOXManager.getInstance().getUserData(taskId, new RichoxCallback<UserData>() {

            @Override
            public void onSuccess(UserData userData) {
                if (userData != null) {
                    long serverTime = userData.getServerTime();
                    long updateTime = userData.getUpdateTime();
                    String value = userData.getValue();
                    // A missing or unparsable value leaves the server count at 0.
                    int finishTimes = 0;
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            finishTimes = Integer.valueOf(value);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                    // A server record last written on an earlier day than the server's current
                    // time counts as stale, so the reward is claimed without comparing counts.
                    if (!DateUtil.isSameDay(updateTime, serverTime)) {
                        claimMissionReward(callback);
                    } else {
                        DailyTaskLocalInfo taskLocalInfo = loadDailyTaskInfo(context, taskType);
                        long timeDiff = Math.abs(serverTime - System.currentTimeMillis());
                        // When the device clock is within 10 minutes of the server clock and the
                        // server count is not ahead of the local count, the local record is
                        // trusted and the reward is claimed.
                        if (timeDiff < 10 * 60 * 1000 && finishTimes <= taskLocalInfo.finishTimes) {
                            claimMissionReward(callback);
                        } else {
                            // Example: with an interval of 30 minutes, a server update at 10:00
                            // and server time 10:40 give a diff of 40 minutes, so the claim
                            // proceeds; at 10:20 the server state is adopted instead.
                            long diff = serverTime - updateTime;
                            if (diff > taskInfo.interval) {
                                claimMissionReward(callback);
                            } else {
                                // The server's last update becomes the reward time, restarting the
                                // local countdown from when the server recorded the completion.
                                taskLocalInfo.rewardTime = updateTime;
                                taskLocalInfo.updateTime = serverTime;
                                taskLocalInfo.finishTimes = finishTimes;
                                String taskLocalInfoJson = new Gson().toJson(taskLocalInfo);
                                DailyCacheManager.instance.saveTaskInfoJson(context, taskType, taskLocalInfoJson);
                                // refreshStatus can start a Timer and posts LiveData, so it is
                                // moved to the main thread from the callback.
                                HandlerUtil.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshStatus();
                                    }
                                });
                                // The claim is refused because the interval has not yet passed by
                                // server time.
                                callback.onFailed(10000011, "");
                            }
                        }
                    }
                } else {
                    // With no server record at all, the sync reports success without claiming a
                    // reward.
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    public final void claimMissionReward(final TaskCallback callback) {
        // Adds a random bonus of 0 to 199 to the base amount; a base of 100 yields between 100 and
        // 299.
        int reward = taskInfo.rewardAmount + new Random().nextInt(200);
        MissionRewardHandler rewardHandler = new MissionRewardHandler();
        rewardHandler.claimMissionSilently(taskInfo.taskId, reward, new RichoxCallback<MissionResult>() {

            @Override
            public void onSuccess(final MissionResult missionResult) {
                DailyRewardList rewardList = loadDailyRewardList(context, taskType);
                // Stores the amount actually granted by the server, truncated to int, not the
                // requested amount.
                rewardList.rewardList.add((int) missionResult.mDeltaPrizeAmount);
                saveDailyRewardList(context, taskType, rewardList);
                // The completion count is re-read from the server after the grant; callback is
                // answered there, not here.
                checkTaskProgress(taskType, callback);
                final Activity activity = AppContext.getCurrentActivity();
                EventReporter.reportPunchTaskFinish(activity, getTaskTypeName(taskType));
                if (taskType == 5) {
                    MedalsManager.getInstance().reportEvent(context, "watch_video");
                } else {
                    MedalsManager.getInstance().reportEventWithParam(context, "punch_reward", getTaskTypeName(taskType));
                }
                CacheManager2.instance.setLastSignTimeNow(AppContext.getCurrentActivity());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // On an auth error the task is marked as exhausted locally by setting the count to
                // maxTime, so refreshStatus posts 4; other errors leave the cache untouched.
                if (RichOXManager.getInstance().isAuthErrorCode(errorCode)) {
                    long currentTime = System.currentTimeMillis();
                    DailyTaskLocalInfo taskLocalInfo = loadDailyTaskInfo(context, taskType);
                    taskLocalInfo.rewardTime = currentTime;
                    taskLocalInfo.updateTime = currentTime;
                    taskLocalInfo.finishTimes = taskInfo.maxTime;
                    String taskLocalInfoJson = new Gson().toJson(taskLocalInfo);
                    DailyCacheManager.instance.saveTaskInfoJson(context, taskType, taskLocalInfoJson);
                    refreshStatus();
                }
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    public LiveData<Integer> getStatusData() {
        return this.statusData;
    }

    /**
     * Returns today's reward list. A cached list from an earlier day is replaced with an empty
     * one, and a missing cache gets an empty list written, so later calls find one.
     */
    public DailyRewardList loadDailyRewardList(Context context, int taskType) {
        DailyCacheManager cacheManager = DailyCacheManager.instance;
        String taskRewardList = cacheManager.getTaskRewardList(context, taskType);
        DailyRewardList list = new DailyRewardList();
        list.updateTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(taskRewardList)) {
            list = new Gson().fromJson(taskRewardList, DailyRewardList.class);
            if (!DateUtil.isSameDay(list.updateTime, System.currentTimeMillis())) {
                list = new DailyRewardList();
                list.updateTime = System.currentTimeMillis();
                cacheManager.saveTaskRewardList(context, taskType, new Gson().toJson(list));
            }
        } else {
            cacheManager.saveTaskRewardList(context, taskType, new Gson().toJson(list));
        }
        return list;
    }

    public void startTask(final Context context) {
        // Must be set before refreshStatus, which loads the cache through this context.
        this.context = context;
        refreshStatus();
        // The remote reward-list fetch is delayed by 2 seconds and run off the main thread; it
        // returns at once for any task type other than 7.
        HandlerUtil.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                fetchDrinkReward(context, taskType);
            }
        }, 2000L);
    }

    public final void stopTimers() {
        // The task is cancelled before the Timer; nulling both lets startCountdown create a fresh
        // pair later.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void fetchDrinkReward(final Context context, final int taskType) {
        if (taskType != 7) return;
        String taskRewardList = DailyCacheManager.instance.getTaskRewardList(context, taskType);
        // The server is queried only when no list is cached locally and no earlier request has
        // answered.
        if (TextUtils.isEmpty(taskRewardList) && !rewardRequested) {
            RichOXManager.getInstance().getUserData("drink_reward_detail", new RichoxCallback<UserData>() {
                @Override
                public void onSuccess(UserData userData) {
                    rewardRequested = true;
                    String json = userData != null ? userData.getValue() : null;
                    if (TextUtils.isEmpty(json)) {
                        DailyRewardList list = new DailyRewardList();
                        list.updateTime = System.currentTimeMillis();
                        DailyCacheManager.instance.saveTaskRewardList(context, taskType, new Gson().toJson(list));
                    } else {
                        long serverTime = userData.getServerTime();
                        long updateTime = userData.getUpdateTime();
                        DailyRewardList list = new DailyRewardList();
                        list.updateTime = System.currentTimeMillis();
                        // A server list is kept only if it was written on the server's current
                        // day; otherwise an empty list with the current time is cached.
                        if (DateUtil.isSameDay(serverTime, updateTime)) {
                            list = new Gson().fromJson(json, DailyRewardList.class);
                        }
                        DailyCacheManager.instance.saveTaskRewardList(context, taskType, new Gson().toJson(list));
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    // A failed request still caches an empty list, so later calls find a cached
                    // list and do not query again.
                    rewardRequested = true;
                    DailyRewardList list = new DailyRewardList();
                    list.updateTime = System.currentTimeMillis();
                    DailyCacheManager.instance.saveTaskRewardList(context, taskType, new Gson().toJson(list));
                }
            });
        }
    }
}
