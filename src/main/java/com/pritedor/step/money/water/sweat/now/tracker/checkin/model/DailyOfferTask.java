/*
 * Runs a daily offer task. It gathers today's completed offer-wall offers and claims one reward at
 * a time through MissionRewardHandler. A local finish counter under key 9 is kept in step with a
 * record stored remotely as user data "daily_offer_tasks". checkOffers fills completedOfferIds,
 * and refreshOfferStatus turns the counter, the offer count and the gameTaskInfo limit into a
 * status code. syncOfferTasks reads the remote record to decide whether a new completion may be
 * claimed, and completeOfferTask then claims it. serverTime, offerTaskInfo and lastSaveTime are
 * written by syncOfferTasks and read by completeOfferTask, so the sync must run first.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.richox.toolkits.userdata.UserData;
import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.cash.MissionRewardHandler;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyOfferTaskServerInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyTaskLocalInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.GameTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallCallback;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.common.OfferHistoryModel;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class DailyOfferTask extends DailyVideoTaskModel {
    /**
     * Server clock from the last getUserData reply. It stamps the remote record's date and
     * updateTime.
     */
    private long serverTime;
    /**
     * Ids of qualifying offers from the last non-empty fetch. Its size is compared with the local
     * counter and with the remote id list.
     */
    private List<String> completedOfferIds = new ArrayList<>();
    private MutableLiveData<List<String>> offerIdsLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();
    private GameTaskInfo gameTaskInfo;
    private DailyOfferTaskServerInfo offerTaskInfo;
    /**
     * -1 makes completeOfferTask start a fresh remote id list. Any other value is the date of a
     * same-day remote record, and new completions are appended to that record.
     */
    private long lastSaveTime = -1;


    private static volatile DailyOfferTask instance;

    public static DailyOfferTask getInstance() {
        if (instance == null) {
            synchronized (DailyOfferTask.class) {
                if (instance == null) {
                    instance = new DailyOfferTask();
                }
            }
        }
        return instance;
    }

    /**
     * An empty or null result leaves the old list and status as they are. Only a failure or a
     * non-empty result refreshes the status.
     */
    private void fetchOffers(Context context, List<MetaAdvertiser> advertisers) {
        OfferHistoryModel.getInstance().fetchOffers(context, new OfferWallCallback<List<MetaOffer>>() {
            @Override
            public void onSuccess(List<MetaOffer> metaOffers) {
                if (metaOffers != null && metaOffers.size() > 0) {
                    long startTime = DateUtil.getTodayStartMillis();
                    long endTime = DateUtil.getDaysAgoMillis(-1);
                    List<String> filteredIds = new ArrayList<>();
                    for (MetaOffer offer : metaOffers) {
                        long assetTime = offer.getAssetTime();
                        String category = offer.getCategory();
                        // Offers in the "sign_in" and "install" categories never count. Other
                        // offers count only when their asset time lies between today's start and
                        // the bound from getDaysAgoMillis(-1), inclusive.
                        if (!category.equals("sign_in") && !category.equals("install")) {
                            if (assetTime >= startTime && assetTime <= endTime) {
                                String offerId = String.valueOf(offer.getId());
                                filteredIds.add(offerId);
                            }
                        }
                    }

                    // The list is replaced whole, so offers from earlier fetches drop out.
                    // Observers of offerIdsLiveData receive this same list instance.
                    completedOfferIds = filteredIds;
                    offerIdsLiveData.postValue(completedOfferIds);
                    refreshOfferStatus(context);
                }
            }

            @Override
            public void onFailed(int resultCode, String msg) {
                refreshOfferStatus(context);
            }
        });
    }

    /**
     * Claims one completion. After the mission check succeeds, the local counter rises by one and
     * exactly one id joins the remote list. With a same-day record, that id is the first local id
     * not already in the list. Otherwise the first local id starts a new list dated serverTime.
     * The result of the remote save is ignored.
     */
    private void completeOfferTask(Context context, List<String> curTaskFinishList, GameTaskInfo taskInfo, TaskCallback callback) {
        MissionRewardHandler handler = new MissionRewardHandler();
        handler.checkMission(taskInfo.taskId, new RichoxCallback<MissionResult>() {
            @Override
            public void onSuccess(MissionResult missionResult) {
                DailyTaskLocalInfo dailyTaskLocalInfo = loadDailyTaskInfo(context, 9);
                dailyTaskLocalInfo.finishTimes++;
                DailyCacheManager.instance.saveTaskInfoJson(context, 9, new Gson().toJson(dailyTaskLocalInfo));
                refreshOfferStatus(context);
                if (offerTaskInfo == null) {
                    offerTaskInfo = new DailyOfferTaskServerInfo();
                }
                if (lastSaveTime != -1) {
                    // The break stops after one new id, matching the single counter increment
                    // above.
                    for (String cid : curTaskFinishList) {
                        if (!offerTaskInfo.idList.contains(cid)) {
                            offerTaskInfo.idList.add(cid);
                            break;
                        }
                    }
                } else {
                    offerTaskInfo.date = serverTime;
                    offerTaskInfo.idList = new ArrayList<>();
                    // Requires curTaskFinishList to hold at least one id.
                    offerTaskInfo.idList.add(curTaskFinishList.get(0));
                }

                offerTaskInfo.updateTime = serverTime;
                RichOXManager.getInstance().saveUserData("daily_offer_tasks", new Gson().toJson(offerTaskInfo), new RichoxCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }

                    @Override
                    public void onFailed(int i, String s) {
                    }
                });
                EventReporter.reportPunchTaskFinish(AppContext.getContext(), "offer task");
                // The caller hears of success before the video is shown, while on failure the
                // video is shown first.
                callback.onSuccess();
                showVideo();
            }

            @Override
            public void onFailed(int resultCode, String msg) {
                showVideo();
                // An auth error ends the task for the day by setting the counter to maxTime.
                if (RichOXManager.getInstance().isAuthErrorCode(resultCode)) {
                    saveFinishCount(context, gameTaskInfo.maxTime);
                }
                callback.onFailed(resultCode, msg);
            }
        });
    }


    /**
     * A null or empty advertiser list skips the fetch entirely.
     */
    public void checkOffers(Context context, List<MetaAdvertiser> advertisers) {
        if (advertisers == null || advertisers.size() == 0) {
            return;
        }
        fetchOffers(context, advertisers);
    }


    /**
     * Overwrites the counter rather than adding to it, so it can raise or lower it, then refreshes
     * the status.
     */
    private void saveFinishCount(Context context, int finishCount) {

        DailyTaskLocalInfo dailyTaskLocalInfo = loadDailyTaskInfo(context, 9);
        dailyTaskLocalInfo.finishTimes = finishCount;
        DailyCacheManager.instance.saveTaskInfoJson(context, 9, new Gson().toJson(dailyTaskLocalInfo));
        refreshOfferStatus(context);
    }

    public void setGameTaskInfo(GameTaskInfo gameTaskInfo) {

        this.gameTaskInfo = gameTaskInfo;
    }

    public GameTaskInfo getGameTaskInfo() {
        return gameTaskInfo;
    }

    /**
     * Without gameTaskInfo the status is 1. Otherwise the limit is checked first, and 3 is posted
     * only while fetched offers outnumber claimed completions. Example with maxTime 3: finishTimes
     * 3 gives 4; finishTimes 1 with 2 offers gives 3; finishTimes 2 with 2 offers gives 1.
     */
    private void refreshOfferStatus(Context context) {
        if (gameTaskInfo == null) {
            statusLiveData.postValue(1);
            return;
        }
        int offerNum = completedOfferIds == null ? 0 : completedOfferIds.size();
        int maxTime = gameTaskInfo.maxTime;
        DailyTaskLocalInfo dailyTaskLocalInfo = loadDailyTaskInfo(context, 9);
        if (dailyTaskLocalInfo.finishTimes >= maxTime) {
            statusLiveData.postValue(4);
            return;
        }
        if (offerNum > dailyTaskLocalInfo.finishTimes) {
            LogUtil2.log("DailyNewGameImpl", "finish number : " + offerNum);
            LogUtil2.log("DailyNewGameImpl", "local finish times  : " + dailyTaskLocalInfo.finishTimes);
            statusLiveData.postValue(3);
            return;
        }
        statusLiveData.postValue(1);
    }

    public List<String> getCompletedOfferIds() {
        return completedOfferIds;
    }

    public LiveData<List<String>> getOfferIdsLiveData() {
        return offerIdsLiveData;
    }

    public LiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }


    /**
     * Reads the remote record and decides whether to claim. An empty value, a record that fails to
     * parse, or a record from another UTC day than serverTime leads to a claim. A same-day record
     * blocks the claim unless more offers are done locally than its id list holds. Example: 3
     * local ids and a remote list of 2 lead to a claim; a remote list of 3 sets the counter to 3,
     * shows a video and fails with 10000002.
     */
    public void syncOfferTasks(Context context, TaskCallback callback) {
        reloadVideoWidget();
        RichOXManager.getInstance().getUserData("daily_offer_tasks", new RichoxCallback<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                List<String> curTaskFinishList = getCompletedOfferIds();
                serverTime = userData.getServerTime();
                String serverValue = userData.getValue();
                // An empty value keeps lastSaveTime from any earlier sync instead of resetting it.
                if (TextUtils.isEmpty(serverValue)) {
                    completeOfferTask(context, curTaskFinishList, gameTaskInfo, callback);
                } else {
                    offerTaskInfo = null;
                    try {
                        Gson gson = new Gson();
                        offerTaskInfo = gson.fromJson(serverValue, DailyOfferTaskServerInfo.class);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    if (offerTaskInfo == null || !DateUtil.isSameUtcDay(offerTaskInfo.date, serverTime)) {
                        lastSaveTime = -1;
                        completeOfferTask(context, curTaskFinishList, gameTaskInfo, callback);
                    } else {
                        lastSaveTime = offerTaskInfo.date;
                        List<String> curTaskFinishList1 = offerTaskInfo.idList;
                        if (curTaskFinishList.size() <= curTaskFinishList1.size()) {
                            showVideo();
                            // Aligns the local counter with the remote list size, so the status
                            // reflects completions the remote record already holds.
                            saveFinishCount(context, curTaskFinishList1.size());
                            callback.onFailed(10000002, "");
                        } else {
                            completeOfferTask(context, curTaskFinishList, gameTaskInfo, callback);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int resultCode, String msg) {
                // On a read failure nothing is claimed; the video is shown and the error is passed
                // through.
                showVideo();
                callback.onFailed(resultCode, msg);
            }
        });
    }
}
