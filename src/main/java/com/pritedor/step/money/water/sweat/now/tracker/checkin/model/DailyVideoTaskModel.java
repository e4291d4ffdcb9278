/*
 * Shared base for daily task models: loadDailyTaskInfo gets the per-level progress record from
 * DailyCacheManager, creating it, or resetting it when the stored day differs from today. The
 * other methods are UI helpers that post to the main thread through HandlerUtil: a toast chosen
 * from an error code, and a progress dialog held in videoWidget that reloadVideoWidget creates and
 * shows and showVideo dismisses.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyTaskLocalInfo;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;
import com.pritedor.step.money.water.sweat.now.tracker.widget.CommonProgressDialog;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ToastHelper;

public class DailyVideoTaskModel {

    public static String videoWatchTaskKey = "daily_video_watch";
    public CommonProgressDialog videoWidget;


    /**
     * Always returns a non-null record and saves it whenever it is created or reset, so callers
     * can change and save it straight away; Gson's fromJson throws here if the stored string is
     * not valid JSON.
     */
    public DailyTaskLocalInfo loadDailyTaskInfo(Context context, int assetLevel) {
        DailyTaskLocalInfo info;

        String infoStr;
        long now = System.currentTimeMillis();

        DailyCacheManager cacheManager = DailyCacheManager.instance;
        infoStr = cacheManager.getTaskInfoJson(context, assetLevel);

        if (TextUtils.isEmpty(infoStr)) {
            info = new DailyTaskLocalInfo();
            info.finishTimes = 0;
            info.updateTime = now;
            info.rewardTime = 0L;
            cacheManager.saveTaskInfoJson(context, assetLevel,
                    new Gson().toJson(info));
        } else {
            info = new Gson().fromJson(infoStr, DailyTaskLocalInfo.class);

            // reset the counters once the stored info is from another day
            if (!DateUtil.isSameDay(info.updateTime, now)) {
                info.finishTimes = 0;
                info.rewardTime = 0L;
                info.updateTime = now;
                cacheManager.saveTaskInfoJson(context, assetLevel,
                        new Gson().toJson(info));
            }
        }

        return info;
    }

    /**
     * Maps numeric task types to name labels; types not listed, such as 2, 3 and 4, get default.
     */
    public String getTaskTypeName(int taskType) {
        switch (taskType) {
            case 6:
                return "walk";
            case 0:
                return "breath";


            case 1:
                return "mood";
            case 7:
                return "drink";
            case 5:
                return "watch_video";
            default:
                return "default";
        }
    }

    /**
     * Falls back from the given context to AppContext and then to the application context, so a
     * null argument is replaced before the toast is built.
     */
    public void showTaskToast(Context context, int errCode) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            context = HabitGiftApp.getAppContext();
        }


        final Context finalContext = context;
        // errCode is reused to hold a string resource id: auth errors and each listed code map to
        // their own message, and any other code falls back to habit_task_no_network.
        if (RichOXManager.getInstance().isAuthErrorCode(errCode) || errCode == 10000001) {
            errCode = R.string.task_common_failed_limit_desc;
        } else if (errCode == 10000011) {
            errCode = R.string.habit_task_progress;
        } else if (errCode == 10000021) {
            errCode = R.string.dialy_task_video_not_ready;
        } else if (errCode == 10000022) {
            errCode = R.string.dialy_task_network_error;
        } else if (errCode == 10000031) {
            errCode = R.string.habit_task_no_enough_step;
        } else if (errCode == 10000002) {
            errCode = R.string.task_common_already_rewarded;
        } else {
            errCode = R.string.habit_task_no_network;
        }


        // Copied to a final local because the lambda below cannot capture the reassigned
        // parameter.
        final int finalErrCode = errCode;
        HandlerUtil.runOnMain(() -> ToastHelper.getInstance().show(Toast.makeText(finalContext, finalErrCode, Toast.LENGTH_SHORT)));
    }

    /**
     * Only dismisses the progress dialog, and does nothing when it is null or already hidden.
     */
    public void showVideo() {
        HandlerUtil.runOnMain(() -> {
            if (videoWidget == null || !videoWidget.isShowing()) {
                return;
            }
            videoWidget.dismiss();
        });

    }

    public void reloadVideoWidget() {
        HandlerUtil.runOnMain(() -> {
            // Each call builds a fresh dialog with the context from AppContext and stores it in
            // videoWidget for showVideo to dismiss.
            videoWidget = new CommonProgressDialog(AppContext.getContext());
            videoWidget.show();
        });

    }
}
