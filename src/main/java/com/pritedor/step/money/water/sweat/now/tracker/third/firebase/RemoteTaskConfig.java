/*
 * Maps each daily check-in task type to its remote JSON string and parses it with Gson into a task
 * bean. Every getter follows one pattern: an empty string or a parse failure returns null, so
 * callers must handle null for every task type. Daily, drink, breath and video tasks share the
 * DailyTaskInfo shape, while step, game and bonus tasks have their own types.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.BonusTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.GameTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.StepTaskInfo;

import org.json.JSONObject;

public class RemoteTaskConfig {

    public static RemoteTaskConfig instance = null;

    /**
     * The singleton holds no state; each getter reads remote config afresh on every call.
     */
    public static RemoteTaskConfig getInstance() {
        if (instance == null) {
            synchronized (RemoteTaskConfig.class) {
                if (instance == null) {
                    instance = new RemoteTaskConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 获取每日任务信息
     */
    public DailyTaskInfo getServerTaskInfo() {
        String json = RemoteConfigHelper.getInstance().getCheckInDailyTaskConfig();
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            // A JSON value that does not fit DailyTaskInfo, such as an array, makes Gson throw,
            // which is turned into null.
            return new Gson().fromJson(json, DailyTaskInfo.class);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取喝水任务信息
     */
    public DailyTaskInfo getDrinkTaskInfo() {
        String json = RemoteConfigHelper.getInstance().getCheckInDailyDrinkConfig();
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            // Drink tasks reuse DailyTaskInfo, so the drink JSON must have the same structure as
            // the daily task JSON.
            return new Gson().fromJson(json, DailyTaskInfo.class);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取呼吸任务信息
     */
    public DailyTaskInfo getBreathTaskInfo() {
        String json = RemoteConfigHelper.getInstance().getCheckInDailyTaskBreathConfig();
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return new Gson().fromJson(json, DailyTaskInfo.class);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取步数任务信息
     */
    public StepTaskInfo getStepTaskInfo() {
        // Step tasks parse into StepTaskInfo rather than DailyTaskInfo.
        String json = RemoteConfigHelper.getInstance().getCheckInDailyStepConfig();
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return new Gson().fromJson(json, StepTaskInfo.class);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取视频任务信息
     */
    public DailyTaskInfo getFiveTaskInfo() {
        String json = RemoteConfigHelper.getInstance().getCheckInDailyVideoConfig();
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return new Gson().fromJson(json, DailyTaskInfo.class);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取游戏任务信息
     */
    public GameTaskInfo getGameTaskInfo() {
        String json = RemoteConfigHelper.getInstance().getCheckInDailyOfferTaskConfig();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The object is checked first so that "{}" returns null instead of a GameTaskInfo with
            // only default fields; text that is not a JSON object also throws here and returns
            // null.
            JSONObject check = new JSONObject(json);
            if (check.length() == 0) return null;
            return new Gson().fromJson(json, GameTaskInfo.class);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取拉新任务信息
     */
    public BonusTaskInfo getBonusTaskInfo() {
        // Bonus tasks use their own BonusTaskInfo bean; unlike the game task, "{}" here yields a
        // bean with default fields rather than null.
        String json = RemoteConfigHelper.getInstance().getCheckInDailyBonusConfig();
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return new Gson().fromJson(json, BonusTaskInfo.class);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }
}
