/*
 * Keeps a process-wide registry of the daily task rows as a list of BonusEvent markers and
 * publishes it through LiveData to the check-in view. refreshAllTasks clears the list and rebuilds
 * it from remote task config, creating each task view model once and restarting it on every pass.
 * refreshBonusTask adds or removes the bonus row on its own. addTask and removeTask dedupe and
 * delete by type, or by type and task id for a CheckinEvent. Both post the same list instance
 * after a change.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.BonusTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.GameTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.StepTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.CheckinTaskViewModel;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyNewGameTask;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyOfferTask;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailySurveyManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailySurveyTaskModel;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyVideoTaskModel;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.StepManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.VideoTaskManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteTaskConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskManager {
    public static volatile TaskManager instance;

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * every thread that reads it without the lock.
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the same monitor as removeTask, so adds and removes through these two entry points do
     * not interleave.
     */
    public synchronized void addTask(BonusEvent event) {
        addTaskToList(event, taskList, taskLiveData);
    }

    /**
     * An event is dropped when the list already holds one of the same type. For a CheckinEvent the
     * task id must also match, ignoring case. For example, two type 2 events with ids abc and ABC
     * count as one, while ids abc and xyz both stay.
     */
    public final void addTaskToList(BonusEvent event, List<BonusEvent> taskList, MutableLiveData<List<BonusEvent>> taskLiveData) {
        for (BonusEvent i : taskList) {
            if (event instanceof CheckinEvent) {
                if (i.getType() == event.getType() && ((CheckinEvent) i).getTaskId().equalsIgnoreCase(((CheckinEvent) event).getTaskId())) {
                    return;
                }
            } else {
                if (i.getType() == event.getType()) {
                    return;
                }
            }
        }

        taskList.add(event);
        // postValue hands the live list itself, not a copy, to observers on the main thread.
        // Several posts made before delivery arrive as a single callback.
        taskLiveData.postValue(taskList);
    }

    /**
     * Shared with observers and the adapter through LiveData, so a change here is visible to them
     * even before the next post.
     */
    public List<BonusEvent> taskList = new ArrayList<>();
    public MutableLiveData<List<BonusEvent>> taskLiveData = new MutableLiveData<>();
    /**
     * Task view models are created on the first refresh whose config is present and reused
     * afterwards. Each stays null until then.
     */
    public CheckinTaskViewModel drinkTask;
    public CheckinTaskViewModel breathTask;
    public CheckinTaskViewModel serverInfoTask;
    public CheckinTaskViewModel fiveTask;

    /**
     * The bonus row, type 20, exists only while remote config supplies bonus info. The survey
     * model receives that info and is initialised before the row is added.
     */
    public void refreshBonusTask(Context context) {
        BonusTaskInfo info = RemoteTaskConfig.getInstance().getBonusTaskInfo();
        if (info != null) {
            DailySurveyTaskModel.getInstance().setBonusTaskInfo(info);
            DailySurveyTaskModel.getInstance().init(context);
            addTask(new BonusEvent(20));
        } else {
            removeTask(new BonusEvent(20));
        }
    }

    public CheckinTaskViewModel getBreathTask() {
        return breathTask;
    }

    public LiveData<List<BonusEvent>> getTaskLiveData() {
        return taskLiveData;
    }

    public CheckinTaskViewModel getDrinkTask() {
        return drinkTask;
    }

    public CheckinTaskViewModel getServerTask() {
        return serverInfoTask;
    }

    public CheckinTaskViewModel getFiveTask() {
        return fiveTask;
    }

    public void refresh(Context context) {
        refreshAllTasks(context);
    }

    public void refreshAllTasks(Context context) {
        System.currentTimeMillis();
        // Clearing does not post by itself. The type 10 row added at the end always lands in the
        // now-empty list, so at least one post follows every refresh. The type 20 bonus row is
        // gone after this until refreshBonusTask runs again.
        taskList.clear();
        DailyTaskInfo breathTaskInfo = RemoteTaskConfig.getInstance().getBreathTaskInfo();
        if (breathTaskInfo != null) {
            if (breathTask == null) {
                // An existing view model keeps the info it was first built with; only a null field
                // picks up the current config.
                breathTask = new CheckinTaskViewModel(0, "daily_task_server_info_breath", breathTaskInfo);
            }
            breathTask.startTask(context);
            addTask(new BonusEvent(0));
        }
        DailyTaskInfo serverInfo = RemoteTaskConfig.getInstance().getServerTaskInfo();
        if (serverInfo != null) {
            if (serverInfoTask == null) {
                serverInfoTask = new CheckinTaskViewModel(1, "daily_task_server_info", serverInfo);
            }
            serverInfoTask.startTask(context);
            addTask(new BonusEvent(1));
        }
        DailyTaskInfo fiveTaskInfo = RemoteTaskConfig.getInstance().getFiveTaskInfo();
        if (fiveTaskInfo != null) {
            if (fiveTask == null) {
                fiveTask = new VideoTaskManager(5, DailyVideoTaskModel.videoWatchTaskKey, fiveTaskInfo);
            }
            fiveTask.startTask(context);
            addTask(new BonusEvent(5));
        }
        DailyTaskInfo drinkTaskInfo = RemoteTaskConfig.getInstance().getDrinkTaskInfo();
        StepTaskInfo stepTaskInfo = RemoteTaskConfig.getInstance().getStepTaskInfo();
        // The combined drink and step row, type 30, needs both configs. Its drink view model is
        // built with id 7 while the row itself uses type 30, and the step manager is
        // re-initialised with the step config on every refresh.
        if (drinkTaskInfo != null && stepTaskInfo != null) {
            if (drinkTask == null) {
                drinkTask = new CheckinTaskViewModel(7, "daily_task_server_info_drink", drinkTaskInfo);
            }
            drinkTask.startTask(context);
            StepManager.getInstance().init(context, stepTaskInfo);
            addTask(new BonusEvent(30));
        }
        GameTaskInfo gameTaskInfo = RemoteTaskConfig.getInstance().getGameTaskInfo();
        // The game offer row, type 9, appears only when game config exists.
        if (gameTaskInfo != null) {
            DailyOfferTask.getInstance().setGameTaskInfo(gameTaskInfo);
            addTask(new BonusEvent(9));
        }
        // The recommend row, type 10, is added on every refresh whatever the config, after the
        // survey status has been refreshed.
        DailySurveyManager.getInstance().refreshTaskStatus(context);
        addTask(new BonusEvent(10));
    }

    /**
     * Restarts the view models that exist without touching the list or posting. Models never
     * created are skipped.
     */
    public void updateTasks(Context context) {
        if (drinkTask != null) {
            drinkTask.startTask(context);
        }
        if (breathTask != null) {
            breathTask.startTask(context);
        }
        if (fiveTask != null) {
            fiveTask.startTask(context);
        }
        if (serverInfoTask != null) {
            serverInfoTask.startTask(context);
        }
    }

    public synchronized void removeTask(BonusEvent event) {
        removeTaskFromList(event, taskList, taskLiveData);
    }

    /**
     * Only the first match is removed. Nothing is posted when nothing matched, so removing a type
     * that is absent has no effect.
     */
    public final void removeTaskFromList(BonusEvent event, List<BonusEvent> taskList, MutableLiveData<List<BonusEvent>> taskLiveData) {
        BonusEvent remove = null;
        Iterator<BonusEvent> iterator = taskList.iterator();
        while (iterator.hasNext()) {
            BonusEvent i = iterator.next();
            if (event instanceof CheckinEvent) {
                if (i.getType() == event.getType() && ((CheckinEvent) i).getTaskId().equalsIgnoreCase(((CheckinEvent) event).getTaskId())) {
                    remove = i;
                    break;
                }
            } else {
                if (i.getType() == event.getType()) {
                    remove = i;
                    break;
                }
            }
        }

        if (remove != null) {
            taskList.remove(remove);
            taskLiveData.postValue(taskList);
        }
    }

    public long lastUpdateTime = 0;

    /**
     * Forwards the advertiser list to the new-game task, which checks which of them are installed.
     */
    public void reportAdvertisers(Context context, List<MetaAdvertiser> advertisers) {
        DailyNewGameTask.getInstance().checkInstalledAdvertisers(context, advertisers);
    }
}
