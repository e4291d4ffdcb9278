/*
 * Tracks the daily walking task. It checks activity-recognition permission, binds RunService to
 * read the step count, and turns steps into reward units of five steps each, capped at 6000 units
 * (30000 steps). refresh starts the flow: it either posts a permission state or reads the count,
 * binding the service if needed; the service's listener then feeds each new count to onStepChanged
 * on the main thread. onStepChanged needs a callback set. It loads the remote reward record
 * through syncRewardToServer and RewardFetchCallback before reporting progress through the
 * callback and taskState. exchangeSteps claims units remotely, then claimReward updates the local
 * daily record and uploads the reward record. init must run before refresh so that context and
 * taskInfo are set.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.model;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.cash.MissionRewardHandler;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyTaskLocalInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.StepRewardInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.StepTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;
import com.pritedor.step.money.water.sweat.now.tracker.step.interfaces.StepDataListener;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.FirebaseManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

public class StepManager extends DailyVideoTaskModel {
    /**
     * Lazily created singleton; volatile plus the double check in getInstance keeps two threads
     * from each creating one.
     */
    public static volatile StepManager instance;

    public Context context;
    public StepTaskInfo taskInfo;

    public StepUpdateCallback callback;
    /**
     * Capped step progress, posted together with each callback.onStepUpdate call.
     */
    public MutableLiveData<Integer> taskState = new MutableLiveData<>();

    public RunService service;
    public boolean serviceBound;

    /**
     * True while a remote fetch of the reward record is in flight. RewardFetchCallback clears it
     * on success or failure, and it keeps onStepChanged from starting duplicate fetches.
     */
    public boolean syncing;
    /**
     * Stored before any early return in onStepChanged, so claimReward and refreshRewardProgress
     * always read the latest count.
     */
    public int currentStep;
    /**
     * Remote reward record; it stays null until a fetch returns, and while it is null
     * onStepChanged fetches instead of showing progress.
     */
    public StepRewardInfo rewardInfo;

    public interface StepUpdateCallback {
        void onStepUpdate(int step);
    }

    public static StepManager getInstance() {
        if (instance == null) {
            synchronized (StepManager.class) {
                if (instance == null) {
                    instance = new StepManager();
                }
            }
        }
        return instance;
    }

    /**
     * Task status: 5 when permission is missing, 4 when the reward limit is reached, 3 otherwise.
     */
    public MutableLiveData<Integer> stepState = new MutableLiveData<>();

    public LiveData<Integer> getStepLiveData() {
        return stepState;
    }

    /**
     * Activity recognition is a runtime permission only from Android 10, so older versions return
     * true. Falls back to the application context when no current context exists.
     */
    public final boolean hasActivityPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Context context = AppContext.getContext();
            if (context == null) {
                context = HabitGiftApp.getAppContext();
            }
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public void init(Context context, StepTaskInfo taskInfo) {
        this.context = context;
        this.taskInfo = taskInfo;
        refresh();
    }

    public void setCallback(StepUpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * Adds rewardTotalStep units to today's local finishTimes for taskType, capped at 6000, and
     * saves the record. It then mirrors the total into rewardInfo, uploads it, refreshes state and
     * notifies the caller. Example: 5800 stored plus 400 claimed gives min(6200, 6000) = 6000.
     */
    public final void claimReward(int rewardTotalStep, int taskType, TaskCallback taskCallback) {
        long currentTime = System.currentTimeMillis();
        DailyTaskLocalInfo taskInfo = loadDailyTaskInfo(context, taskType);
        int totalReward = Math.min(taskInfo.finishTimes + rewardTotalStep, 6000);

        taskInfo.rewardTime = currentTime;
        taskInfo.updateTime = currentTime;
        taskInfo.finishTimes = totalReward;
        String json = new Gson().toJson(taskInfo);
        DailyCacheManager.instance.saveTaskInfoJson(context, taskType, json);

        StepRewardInfo rewardInfo = this.rewardInfo;
        if (rewardInfo != null) {
            // Recording currentStep as the baseline makes later progress count only steps taken
            // after this claim.
            rewardInfo.totalStep = currentStep;
            rewardInfo.rewardTime = currentTime;
            rewardInfo.rewardAmount = totalReward;
            uploadReward(rewardInfo);
        }

        refresh();

        if (taskCallback != null) {
            taskCallback.onSuccess();
        }
        if (this.rewardInfo != null) {
            refreshRewardProgress();
        }
    }

    /**
     * Saves the record under the same key that syncRewardToServer reads. Skipped when
     * FirebaseManager reports it is disabled; both result callbacks are empty.
     */
    public final void uploadReward(StepRewardInfo rewardInfo) {
        if(!FirebaseManager.getInstance().isEnabled()){
            return;
        }

        String name = "daily_task_server_step";
        RichOXManager instance = RichOXManager.getInstance();
        instance.saveUserData(name, new Gson().toJson(rewardInfo), new RichoxCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {

            }

            @Override
            public void onFailed(int errorCode, String msg) {

            }
        });
    }

    /**
     * On Android 10 and later, refreshes at once when permission is held. Otherwise it requests
     * permission with code 1000 and refreshes again after three seconds, whatever the answer.
     * Below Android 10 it does nothing.
     */
    public void checkPermissionAndRefresh(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (context == null) {
                context = AppContext.getContext();
            }
            if (context == null) {
                context = HabitGiftApp.getAppContext();
            }
            boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                refresh();
            } else {
                Context tempContext = AppContext.getContext();
                if (tempContext == null) {
                    // Without a current context the request cannot be shown, so no refresh is
                    // scheduled.
                    return;
                }
                AppContext.getContext().requestPermissions(new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 1000);
                // Check again once the permission dialog had time to be answered
                HandlerUtil.runOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 3000);
            }
        }
    }

    /**
     * Posts 5 and stops when permission is missing. Otherwise it reads the count; with no service
     * yet, it binds first and the count arrives later through serviceConnection. It then posts 4
     * or 3 by comparing the local record of task type 6 with taskInfo.maxReward.
     */
    public void refresh() {
        if (!hasActivityPermission()) {
            stepState.postValue(5);
            return;
        }

        if (service == null) {
            bindRunService(context);
        } else {
            int step = service.getStepCount();
            onStepChanged(step);
        }

        DailyTaskLocalInfo taskLocalInfo = loadDailyTaskInfo(context, 6);
        if (taskLocalInfo.finishTimes >= taskInfo.maxReward) {
            stepState.postValue(4);
        } else {
            stepState.postValue(3);
        }

    }

    /**
     * On connect, keeps the service, registers a listener that forwards each count to
     * onStepChanged on the main thread, and pushes the current count once so progress shows
     * without waiting for a step event. A failed cast or registration is only printed.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                service = ((RunService.LocalBinder) binder).getService();
                service.registerStepListener(this.toString(), new StepDataListener() {
                    @Override
                    public void onStepData(final int step, int max) {
                        HandlerUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                onStepChanged(step);
                            }
                        });
                    }
                });
                onStepChanged(service.getStepCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Binding is posted to the main thread; serviceBound records whether bindService accepted the
     * request.
     */
    public final void bindRunService(final Context context) {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, RunService.class);
                serviceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        });
    }


    /**
     * With a reward record, the day of rewardTime decides the path. On another day, today's full
     * count is shown, capped at 30000; on the same day, progress is measured from the last claim.
     */
    public final void onStepChanged(int step) {
        this.currentStep = step;
        if (callback == null) {
            LogUtil2.log("test_step", "go here mUpdateCallback is null");
            return;
        }

        if (rewardInfo == null) {
            syncRewardToServer(step);
            LogUtil2.log("test_step", "go here mStepRewardInfo is null");
            return;
        }
        boolean isSameDay = DateUtil.isSameDay(System.currentTimeMillis(), rewardInfo.rewardTime);
        if (isSameDay) {
            refreshRewardProgress();
        } else {
            HandlerUtil.runOnMain(new Runnable() {
                @Override
                public void run() {
                    int target = Math.min(currentStep, 30000);
                    callback.onStepUpdate(target);
                    taskState.postValue(target);
                }
            });
        }
    }

    /**
     * An amount within 2 of the 6000 cap counts as finished and posts 4. Otherwise it shows steps
     * since the last claim, capped at the steps left. Example: count 12000, baseline 8000 and 1000
     * units rewarded give min(4000, 30000 - 5000) = 4000. If the count dropped to 3000, the
     * difference is negative, so 3000 is used.
     */
    public final void refreshRewardProgress() {
        if (Math.abs(rewardInfo.rewardAmount-6000)<=2){
            stepState.postValue(4);
            return;
        }
        // Steps since the last reward; falls back to the full count when the counter went below it
        final int todayStep = currentStep - rewardInfo.totalStep;
        final int step = todayStep >= 0 ? todayStep : currentStep;
        // Five steps per unit, matching the division in exchangeSteps.
        final int rewardedStep = rewardInfo.rewardAmount * 5;
        final int targetStep = 30000 - rewardedStep;
        if (callback != null) {
            HandlerUtil.runOnMain(new Runnable() {
                @Override
                public void run() {
                    int target = Math.min(step, targetStep);
                    callback.onStepUpdate(target);
                    taskState.postValue(target);
                }
            });
        }
    }

    public LiveData<Integer> getTaskLiveData() {
        return taskState;
    }

    /**
     * Only one fetch runs at a time; RewardFetchCallback clears the flag and replays the step.
     */
    public final void syncRewardToServer(final int step) {
        if (syncing) {
            return;
        }
        syncing = true;
        String name = "daily_task_server_step";
        RichOXManager instance = RichOXManager.getInstance();
        instance.getUserData(name, new RewardFetchCallback(this, step));
    }

    /**
     * Rejects fewer than 5 steps with code 10000031. Integer division drops the remainder, so 23
     * steps claim 4 units. The remote claim runs first; on its success, claimReward writes the
     * local record for task type 6, then events are reported and the sign time is set.
     */
    public void exchangeSteps(final int step, final TaskCallback taskCallback) {
        if (step < 5) {
            taskCallback.onFailed(10000031, "not enough step");
            return;
        }
        // Every five steps give one reward unit
        final int reward = step / 5;
        MissionRewardHandler handler = new MissionRewardHandler();
        handler.claimMissionSilently(taskInfo.taskId, reward, new RichoxCallback() {
            @Override
            public void onSuccess(Object o) {
                claimReward(reward, 6, taskCallback);
                EventReporter.reportPunchTaskFinish(AppContext.getContext(), "walk");
                MedalsManager.getInstance().reportEventWithParam(context,"punch_reward", "walk");

                CacheManager2.instance.setLastSignTimeNow(AppContext.getContext());
            }

            @Override
            public void onFailed(int code, String msg) {
                if (RichOXManager.getInstance().isAuthErrorCode(code)) {
                    claimReward(6000, 6, taskCallback);
                }
                taskCallback.onFailed(code, msg);
            }
        });
    }
}
