/*
 * Builds the check-in survey task list from a remote-config JSON array, hides tasks whose cached
 * reward status is 21, and publishes the rest through LiveData. refreshTaskStatus drives the flow:
 * parseTaskList supplies the tasks, DailyCacheManager holds a status code per survey task ID, and
 * tasks whose cached status is -1 are checked against the server's asset process, with the answer
 * written back to the cache. Completing a task runs through startUserTagTask, which shows a tag
 * dialog and then calls claimTicketReward; that claims the ticket mission and then the coin
 * mission in sequence. Each status write in this class is followed by notifyTaskList so observers
 * run again.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.richox.withdraw.model.AssetProcessInfo;
import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.app.meta.usertag.sdk.UserTagInfo;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.acts.guide.TaskGuideManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.CheckinEvent;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.TaskManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.MultiRewardItem;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.SurveyTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.UserTagCallback;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.widget.UserTagDialog;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailySurveyManager extends DailyVideoTaskModel {

    public static volatile DailySurveyManager instance;

    /**
     * Lazily creates the shared instance with double-checked locking; the volatile field makes the
     * fully built object visible to threads that skip the lock.
     */
    public static DailySurveyManager getInstance() {
        if (instance == null) {
            synchronized (DailySurveyManager.class) {
                if (instance == null) {
                    instance = new DailySurveyManager();
                }
            }
        }
        return instance;
    }

    public String tag = "DailySurveyImpl";
    /**
     * Observers receive visibleTasks itself rather than a copy, so every post hands out the same
     * list instance that refreshTaskStatus later clears and refills.
     */
    public MutableLiveData<List<SurveyTaskInfo>> taskListLiveData;
    /**
     * The part of allTasks, in weight order, whose cached status is not 21; rebuilt by each
     * refreshTaskStatus call.
     */
    public List<SurveyTaskInfo> visibleTasks;
    /**
     * Every parsed task including hidden ones, sorted by ascending weight; findTask searches this
     * list.
     */
    public List<SurveyTaskInfo> allTasks;

    public DailySurveyManager() {
        taskListLiveData = new MutableLiveData<>();
        visibleTasks = new ArrayList<>();
        allTasks = new ArrayList<>();
    }

    /**
     * Calls addTask with a CheckinEvent built from 2 and the survey task ID for every visible
     * task, then posts the list.
     */
    public final void submitVisibleTasks() {
        for (SurveyTaskInfo info : visibleTasks) {
            TaskManager.getInstance().addTask(new CheckinEvent(2, info.surveyTaskId));
        }
        taskListLiveData.postValue(visibleTasks);
    }

    /**
     * Re-posts the same list so observers fire again after a cached status changes; postValue may
     * be called from any thread, and posts made before the main thread dispatches collapse into
     * the last one.
     */
    public final void notifyTaskList() {
        taskListLiveData.postValue(visibleTasks);
    }

    /**
     * The list is posted once at the end; server query callbacks that arrive afterwards save their
     * status and post again.
     */
    public void refreshTaskStatus(Context context) {
        allTasks.clear();
        allTasks = parseTaskList();
        if (allTasks == null || allTasks.size() == 0) {
            LogUtil2.log("test_survey", "mSurveyTaskList is null");
            return;
        }
        // Sorts ascending by weight, e.g. weights 5, 1, 3 become 1, 3, 5, so lower weights come
        // first.
        Collections.sort(allTasks, new Comparator<SurveyTaskInfo>() {
            @Override
            public int compare(SurveyTaskInfo t1, SurveyTaskInfo t2) {
                return t1.weight - t2.weight;
            }
        });
        visibleTasks.clear();
        for (SurveyTaskInfo task : allTasks) {
            int status = DailyCacheManager.instance.getSurveyRewardStatus(context, task.surveyTaskId);
            // Status 21 drops the task from the visible list; every other status keeps it visible.
            if (status == 21) {
                continue;
            }
            visibleTasks.add(task);
            // Only status -1 triggers a server query; any other cached status is kept as is.
            if (status != -1) {
                continue;
            }
            final List<MultiRewardItem> taskList = task.rewardList;
            // A task without reward items can't be queried, so it stays visible with status -1.
            if (taskList == null || taskList.size() == 0) {
                continue;
            }
            // Joins reward task IDs with commas, e.g. items t1 and t2 give "t1,t2" once the
            // trailing comma is cut.
            StringBuilder sb = new StringBuilder();
            for (MultiRewardItem item : taskList) {
                sb.append(item.taskId).append(",");
            }
            String taskIds = sb.toString();
            if (taskIds.endsWith(",")) {
                taskIds = taskIds.substring(0, taskIds.length() - 1);
            }
            LogUtil2.log("test_survey", "taskList : " + taskIds);
            RichOXManager.getInstance().queryAssetProcess(taskIds, new RichoxCallback<AssetProcessInfo>() {
                @Override
                public void onSuccess(AssetProcessInfo ox) {
                    // A null or empty process list is treated as no progress and saved as status
                    // 0.
                    if (ox == null || ox.getProcessList() == null || ox.getProcessList().size() == 0) {
                        DailyCacheManager.instance.saveSurveyRewardStatus(context, task.surveyTaskId, 0);
                        notifyTaskList();
                        LogUtil2.log("test_survey", "success list null");
                        return;
                    }
                    List<AssetProcessInfo.TaskProcess> list = ox.getProcessList();
                    int i = 0;
                    // Counts processes updated at least once; 0 maps to status 0, 1 to 12, and 2
                    // or more to 21, e.g. update times 1, 0, 2 give a count of 2 and status 21,
                    // which hides the task on the next refresh.
                    for (AssetProcessInfo.TaskProcess tp : list) {
                        if (tp.getUpdateTimes() >= 1) {
                            ++i;
                        }
                    }
                    LogUtil2.log("test_survey", "list size : " + list.size());
                    LogUtil2.log("test_survey", "finish times : " + i);
                    if (i == 0) {
                        DailyCacheManager.instance.saveSurveyRewardStatus(context, task.surveyTaskId, 0);
                    } else if (i == 1) {
                        DailyCacheManager.instance.saveSurveyRewardStatus(context, task.surveyTaskId, 12);
                    } else {
                        DailyCacheManager.instance.saveSurveyRewardStatus(context, task.surveyTaskId, 21);
                    }
                    notifyTaskList();
                }

                // A failed query saves nothing, so the status stays -1 and the next refresh
                // queries again.
                @Override
                public void onFailed(int i, String s) {
                    LogUtil2.log("test_survey", "query err : " + i + ", " + s);
                }
            });
        }
        submitVisibleTasks();
    }

    // Parses the survey task list from the configured JSON array.
    public List<SurveyTaskInfo> parseTaskList() {
        // An empty config string and an empty array both give an empty list, never null.
        String taskJson = RemoteConfigHelper.getInstance().getCheckInSurveyTaskConfig();
        List<SurveyTaskInfo> infoList = new ArrayList<>();
        if (TextUtils.isEmpty(taskJson))
            return infoList;

        try {
            JSONArray jsonArray;
            jsonArray = new JSONArray(taskJson);
            if (0 == jsonArray.length()) {
                return infoList;
            }

            int len = jsonArray.length();
            for (int i = 0; i < len; ++i) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                // A new Gson parses each element; elements Gson maps to null are dropped.
                SurveyTaskInfo info = new Gson().fromJson(jsonObj.toString(), SurveyTaskInfo.class);
                if (info != null) {
                    infoList.add(info);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return infoList;
    }

    public LiveData<List<SurveyTaskInfo>> getTaskListLiveData() {
        return taskListLiveData;
    }

    /**
     * Matches IDs case-insensitively over allTasks, so hidden tasks are found too; returns null
     * when the list is empty or nothing matches.
     */
    public SurveyTaskInfo findTask(String taskId) {
        if (allTasks != null && allTasks.size() > 0) {
            for (SurveyTaskInfo info : allTasks) {
                if (info.surveyTaskId.equalsIgnoreCase(taskId))
                    return info;
            }
        }
        return null;
    }

    /**
     * Fails at once with code 10000000 when the task has no survey content; otherwise the dialog
     * is built on the application context.
     */
    public void startUserTagTask(final Context context, final SurveyTaskInfo info, final TaskCallback callback) {
        if (info.surveyContent == null) {
            callback.onFailed(10000000, "");
            return;
        }

        UserTagDialog dialog = new UserTagDialog(AppContext.getAppContext());
        dialog.setTaskInfo(info);
        dialog.setListener(new UserTagCallback() {
            @Override
            public void onFinish(UserTagInfo userTagInfo, JSONObject userTags) {
                LogUtil2.log("UserTag", "onFinish");
                EventReporter.reportFinishUserTag(context, "checkin");

                if (userTagInfo != null) {
                    EventReporter.reportUserTagEvent(context, userTagInfo);
                }

                // Tags are sent and the ticket claim starts only when the dialog returned tag
                // JSON; otherwise the caller gets code 10000000.
                if (userTags != null) {
                    sendUserTag(context, userTags);
                    claimTicketReward(context, info, callback);
                } else {
                    callback.onFailed(10000000, "");
                }

                // Status 11 is written after the claim has been started, whatever its outcome; the
                // claim callbacks may also write 21 or 12, and whichever write runs last is what
                // the cache holds.
                DailyCacheManager.instance.saveSurveyRewardStatus(context, info.surveyTaskId, 11);
                notifyTaskList();
                EventReporter.reportBiUserTagSuccess(context);
                EventReporter.reportBiUserTagFinish(context);
            }

            // Closing the dialog counts as success for the caller and leaves the cached status
            // unchanged.
            @Override
            public void onCancel() {
                EventReporter.reportCloseUserTag(context, "checkin");
                EventReporter.reportBiUserTagFinish(context);
                callback.onSuccess();
            }
        });
        dialog.show();
        EventReporter.reportShowUserTag(context, "checkin");
    }

    /**
     * Claims the first reward item whose asset name is coin; a non-null result saves 21 and shows
     * the reward dialog on the main thread with that amount and zero tickets, while a null result
     * changes nothing.
     */
    public void claimCoinReward(final Context context, final SurveyTaskInfo info, final TaskCallback callback) {
        String taskId = "";
        for (MultiRewardItem item : info.rewardList) {
            if (item.assetName.equals("coin")) {
                taskId = item.taskId;
                break;
            }
        }
        RichOXManager.getInstance().doMission2(context, taskId, new RichoxCallback<MissionResult>() {
            @Override
            public void onSuccess(MissionResult info2) {
                if (info2 != null) {
                    final int prize = (int) info2.mDeltaPrizeAmount;
                    DailyCacheManager.instance.saveSurveyRewardStatus(context, info.surveyTaskId, 21);
                    notifyTaskList();
                    HandlerUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            reportOfferReward(prize, 0);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int err, String msg) {
                // An auth error saves 21 so the task is hidden; any other error saves 12.
                if (RichOXManager.getInstance().isAuthErrorCode(err)) {
                    DailyCacheManager.instance.saveSurveyRewardStatus(context, info.surveyTaskId, 21);
                } else {
                    DailyCacheManager.instance.saveSurveyRewardStatus(context, info.surveyTaskId, 12);
                }
                notifyTaskList();
            }
        });
    }

    /**
     * Rejects a task with no reward items with code 10000000; the ticket mission runs first, and
     * only a non-null result from it tells the caller success and starts the coin mission.
     */
    public void claimTicketReward(final Context context, final SurveyTaskInfo info, final TaskCallback callback) {
        if (info == null || info.rewardList == null || info.rewardList.size() == 0) {
            callback.onFailed(10000000, "unknown error");
            return;
        }
        String ticketTaskId = "";
        String coinTaskId = "";
        // If several items share an asset name the last one wins, unlike claimCoinReward, which
        // takes the first coin item.
        for (MultiRewardItem item : info.rewardList) {
            if (item.assetName.equals("ticket")) {
                ticketTaskId = item.taskId;
            } else if (item.assetName.equals("coin")) {
                coinTaskId = item.taskId;
            }
        }
        final String coinRewardId = coinTaskId;
        RichOXManager.getInstance().doMission2(context, ticketTaskId, new RichoxCallback<MissionResult>() {
            @Override
            public void onSuccess(MissionResult info2) {
                if (info2 != null) {
                    final int ticketPrize = (int) info2.mDeltaPrizeAmount;
                    // The caller gets success as soon as the ticket is claimed, before the coin
                    // result is known.
                    finishSurveyTask(context, info, callback);
                    // 抽取coin
                    RichOXManager.getInstance().doMission2(context, coinRewardId, new RichoxCallback<MissionResult>() {
                        @Override
                        public void onSuccess(MissionResult info2) {
                            if (info2 != null) {
                                final int coinPrize = (int) info2.mDeltaPrizeAmount;
                                // Both claims succeeded: status 21 hides the task and the dialog
                                // shows both amounts.
                                DailyCacheManager.instance.saveSurveyRewardStatus(context, info.surveyTaskId, 21);
                                notifyTaskList();
                                HandlerUtil.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        reportOfferReward(coinPrize, ticketPrize);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed(int err, String msg) {
                            // A failed coin claim still shows the dialog with the ticket amount
                            // and zero coins; only an auth error hides the task.
                            if (RichOXManager.getInstance().isAuthErrorCode(err)) {
                                DailyCacheManager.instance.saveSurveyRewardStatus(context, info.surveyTaskId, 21);
                            } else {
                                DailyCacheManager.instance.saveSurveyRewardStatus(context, info.surveyTaskId, 12);
                            }
                            notifyTaskList();
                            HandlerUtil.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    reportOfferReward(0, ticketPrize);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailed(int err, String msg) {
                // The caller hears of a ticket failure here; an auth error additionally reports
                // the finish event, without calling the callback a second time, and saves status
                // 12.
                if (callback != null) {
                    callback.onFailed(err, msg);
                }
                if (RichOXManager.getInstance().isAuthErrorCode(err)) {
                    finishSurveyTask(context, info, null);
                    DailyCacheManager.instance.saveSurveyRewardStatus(context, info.surveyTaskId, 12);
                    notifyTaskList();
                }
            }
        });
    }

    /**
     * Sends the same tag JSON to the user manager as a string and to the Rangers app log profile.
     */
    public void sendUserTag(Context context, JSONObject userTagInfo) {
        LogUtil2.log(tag, "sendTag, userTagInfo: " + userTagInfo);
        MetaUserManager.getInstance().setUserInfo(context, userTagInfo.toString(), null);
        RangersAppLogHelper.setProfileUserTags(userTagInfo);
    }

    /**
     * Refreshes assets, then shows the offer_get_reward dialog on the current activity; the claim
     * callbacks reach it through HandlerUtil.runOnMain.
     */
    public final void reportOfferReward(int coinNum, int ticketNum) {
        RichOXManager.getInstance().refreshAssets();
        TaskGuideManager.instance.showDialogWithListener(AppContext.getCurrentActivity(), "offer_get_reward", coinNum, ticketNum, null);
    }

    /**
     * The callback is optional: claimTicketReward passes null on its auth-error path so that only
     * the survey01 finish event is reported.
     */
    public final void finishSurveyTask(Context context, SurveyTaskInfo info, TaskCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
        EventReporter.reportPunchTaskFinish(AppContext.getAppContext(), "survey01");
    }
}
