/*
 * Holds the custom key/value data of a OneSignal notification, parsed with Gson into typed fields
 * on top of OSAdditionalData, which supplies the type, title, body, content check and message flag
 * used elsewhere. OneSignalType lists the known payload type codes, a range check and readable
 * labels for analytics.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.onesignal;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.onesignal.OSNotification;
import com.callevex.base.sdk.onesignal.OSAdditionalData;

public class OneSignalData extends OSAdditionalData {
    /**
     * Gson accepts either the snake_case key or the alternate key. When a JSON object carries
     * both, the one that appears later wins.
     */
    @SerializedName(value = "advertiser_id", alternate = "AdvId")
    private long advertiserId;

    @SerializedName(value = "package_name", alternate = "pkgName")
    private String packageName;

    @SerializedName("goto_detail")
    private boolean gotoDetail;

    @SerializedName("auto_start")
    private boolean autoStart;

    @SerializedName("amount") // 直接领取的金币数量
    private int amount;

    @SerializedName("badge_id")   // 徽章ID
    private int badgeId;

    @SerializedName("task_id")  // 任务ID
    private String taskId;

    @SerializedName("page")  // 目标页面
    private String page;

    /**
     * Returns null for a null notification and for any Exception or Error during parsing,
     * including one raised while reading the additional data, so every caller must null-check. The
     * data is handed to Gson as its JSON text. Keys absent from it leave fields at 0, false or
     * null.
     */
    public static OneSignalData fromOneSignalMessage(OSNotification osNotification) {
        if (osNotification == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(osNotification.getAdditionalData().toString(), OneSignalData.class);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    public long getAdvertiserId() {
        return advertiserId;
    }


    public String getPackageName() {
        return packageName;
    }

    public boolean isGotoDetail() {
        return gotoDetail;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public int getAmount() {
        return amount;
    }

    public int getBadgeId() {
        return badgeId;
    }


    public String getTaskId() {
        return taskId;
    }

    public String getPage() {
        return page;
    }

    /**
     * Begins with the superclass text, so type, title and body appear ahead of the fields declared
     * here.
     */
    @Override
    public String toString() {
        return super.toString() +
                "; OneSignalData{" +
                ", mAdvId=" + advertiserId +
                ", mPackageName='" + packageName + '\'' +
                ", mGotoDetail=" + gotoDetail +
                ", mAutoStart=" + autoStart +
                ", mAmount=" + amount +
                ", mBadgeId=" + badgeId +
                ", mRewardTaskId=" + taskId +
                ", mPage=" + page +
                '}';
    }

    /**
     * The codes are not contiguous: 7, 10, 11 and 14 have no constant, yet isValidType accepts the
     * whole range from 1 to 18, so those codes pass validation and map to "UnKnown" in getDesc.
     */
    public interface OneSignalType {
        int SIGN = 1; // 签到
        int STEP = 2; // 步数

        int NEW_TASK = 3; // 未接受的任务
        int TASK_DETAIL = 4; // 任务详情
        int TASK_COMPLETED = 5; // 已接受的任务
        int WITHDRAW = 6; // 提现

        int IFLIKEIT = 8; // 邀请
        int PULL_LIVE = 9; // 拉活

        int OBTAIN_BADGE = 17; // 获得徽章
        int NEWER_INSTALL = 18; // 新安装

        int DAILY_GOAL = 12; // 每日达标

        int PROFILE = 13; // 个人资料

        int GET_COIN = 15; // 领金币
        int MAKE_APP_LIVE = 16; // 保活推送

        static boolean isValidType(int msgType) {
            return 1 <= msgType && msgType <= 18;
        }

        /**
         * Labels are used to build the analytics sub-source. Any code without a case, valid or
         * not, yields "UnKnown".
         */
        static String getDesc(int type) {
            switch (type) {

                case OneSignalData.OneSignalType.NEWER_INSTALL:
                    return "Install Active";
                case OneSignalData.OneSignalType.NEW_TASK:
                    return "UnAccepted Task";
                case OneSignalData.OneSignalType.TASK_DETAIL:
                    return "Task Detail";
                case OneSignalData.OneSignalType.TASK_COMPLETED:
                    return "Accepted Task";
                case OneSignalData.OneSignalType.IFLIKEIT:
                    return "Invite";
                case OneSignalData.OneSignalType.SIGN:
                    return "Sign";
                case OneSignalData.OneSignalType.STEP:
                    return "Step";
                case OneSignalData.OneSignalType.PULL_LIVE:
                    return "Pull Live";
                case OneSignalData.OneSignalType.MAKE_APP_LIVE:
                    return "Make App Live";
                case OneSignalData.OneSignalType.WITHDRAW:
                    return "Withdraw";
                case OneSignalData.OneSignalType.OBTAIN_BADGE:
                    return "Obtain New Badge";
                case OneSignalData.OneSignalType.PROFILE:
                    return "Profile";
                case OneSignalData.OneSignalType.DAILY_GOAL:
                    return "Daily Goal";
                case OneSignalData.OneSignalType.GET_COIN:
                    return "Get Coin";
                default:
                    break;
            }
            return "UnKnown";
        }
    }

}
