/*
 * Steps the app takes around login: starting the SDK login screen, finishing a successful login,
 * and choosing the next activity. Routing depends on cached flags: whether the coin guide was
 * shown, and two survey flags that checkSurveyRewards sets. routeAfterLogin either shows the
 * newbie withdraw offer after a delay or calls routeToHomeOrSurvey. That method opens home once
 * either survey flag says the survey is done, and the survey otherwise. It also opens a
 * help-center feedback entry for blocked accounts.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.login.MetaLoginConfig;
import com.app.meta.sdk.api.login.MetaLoginHelper;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.richox.withdraw.model.AssetProcessInfo;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.NewbieRewardHelper;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.NewbieSurveyActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.NewbieWithdrawActivity;
import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.MultiRewardItem;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.SurveyTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyCacheManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailySurveyManager;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.bririlin.meta.helpcenter.HelpCenter;
import com.bririlin.meta.helpcenter.bean.Feedback;

import java.util.List;

public class LoginHelper {

    /**
     * On a first pass (coin guide not yet shown), it reports the media source. When no new-user
     * offer can be shown, it marks the guide and the withdraw dialog as shown and routes right
     * away. Otherwise it opens the withdraw offer after 2000 ms and does not set the guide flag
     * itself. Later passes go straight to home or the survey. Each branch finishes the calling
     * activity.
     */
    public static void routeAfterLogin(Activity activity) {
        final Context context = activity.getApplicationContext();
        final CacheManager2 instance = CacheManager2.instance;
        if (!instance.isKeyShowCoinGuide(context)) {
            EventReporter.reportMediaSourceCurrent(context, instance.getAfMediaSource(context));
            if (!NewbieRewardHelper.canShowOffer(context, "new")) {
                instance.setKeyShowCoinGuide(context, true);
                instance.setNewerWithdrawDialogShown(context, true);
                routeToHomeOrSurvey(activity);
                activity.finish();
            } else {
                // The activity is finished inside the delayed task, so it stays on screen during
                // the 2000 ms wait.
                HandlerUtil.runOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NewbieWithdrawActivity.start(context);
                        activity.finish();
                    }
                }, 2000);
            }
        } else {
            routeToHomeOrSurvey(activity);
            activity.finish();
        }
    }

    /**
     * Guest login is offered only when isVisitor is true; otherwise scene is passed as the user
     * Gmail for the login screen. The calling activity is finished right after the login screen is
     * started.
     */
    public static void startLogin2(Activity activity, boolean isVisitor, String scene) {
        MetaLoginConfig config = new MetaLoginConfig();
        config.setPrivacyUrl("https://app.example/PrivacyPolicy.html");
        config.setTermUsUrl("https://app.example/TermsOfUse.html");
        config.setUserDataUrl("https://app.example/Disclosure.html");
        config.setGoogleServerClientId("YOUR_GOOGLE_SERVER_CLIENT_ID");
        config.setSupportGuest(isVisitor);
        if (!isVisitor) {
            config.setUserGmail(scene);
        }
        LogUtil2.debug("LoginHelper", "MetaLoginConfig: " + config);
        MetaLoginHelper.getInstance().setLoginConfig(config);
        MetaLoginHelper.getInstance().startLogin(activity);
        activity.finish();
    }

    public static void handleLoginSuccess(Activity activity, PlayWellUserInfo info) {
        // The app state is set up with the user info before routing, since routing reads cached
        // flags and starts screens that follow login.
        HabitGiftApp.initWithUserInfo(activity.getApplicationContext(), info, true);
        routeAfterLogin(activity);
    }

    /**
     * Sets the survey-result flag, and sets the withdraw flag only when a reward task has
     * progressed. It returns at once if the withdraw flag is already set. Rewards of the first
     * survey task are joined into a comma list, such as ids 11 and 12 giving "11,12", and their
     * progress is queried. No tasks or no rewards count as shown.
     */
    public static void checkSurveyRewards(final Context context) {
        final DailyCacheManager cacheInstance = DailyCacheManager.instance;
        if (cacheInstance.isSurveyDialogShowWithdraw(context)) {
            return;
        }
        List<SurveyTaskInfo> infoList = DailySurveyManager.getInstance().parseTaskList();
        if (infoList != null && !infoList.isEmpty()) {
            List<MultiRewardItem> rewardList = infoList.get(0).rewardList;
            if (rewardList != null && rewardList.size() != 0) {
                StringBuilder builder = new StringBuilder();
                for (MultiRewardItem item : rewardList) {
                    builder.append(item.taskId);
                    builder.append(",");
                }
                String taskIds = builder.toString();
                // The loop appends a comma after every id, so the last one is trimmed off.
                if (taskIds.endsWith(",")) {
                    taskIds = taskIds.substring(0, taskIds.length() - 1);
                }
                LogUtil2.debug("LoginHelper", "Survey reward taskList : " + taskIds);
                RichOXManager.getInstance().queryAssetProcess(taskIds, new RichoxCallback<AssetProcessInfo>() {
                    @Override
                    public void onSuccess(AssetProcessInfo data) {
                        // A task counts as finished once its update count is at least 1; one
                        // finished task is enough to set both flags.
                        if (data != null && data.getProcessList() != null && data.getProcessList().size() != 0) {
                            int count = 0;
                            List<AssetProcessInfo.TaskProcess> list = data.getProcessList();
                            for (AssetProcessInfo.TaskProcess task : list) {
                                if (task.getUpdateTimes() >= 1) {
                                    count++;
                                }
                            }
                            LogUtil2.debug("LoginHelper", "Survey reward finish time: " + count);
                            if (count > 0) {
                                DailyCacheManager instance = DailyCacheManager.instance;
                                instance.setSurveyResultShown(context, true);
                                instance.setSurveyDialogShowWithdraw(context, true);
                            } else {
                                DailyCacheManager.instance.setSurveyResultShown(context, false);
                            }
                        } else {
                            LogUtil2.debug("LoginHelper", "Survey reward list is empty");
                            DailyCacheManager.instance.setSurveyResultShown(context, false);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        // A failed query stores false, so routing later sends the user to the
                        // survey.
                        DailyCacheManager.instance.setSurveyResultShown(context, false);
                    }
                });
            } else {
                cacheInstance.setSurveyResultShown(context, true);
            }
        } else {
            cacheInstance.setSurveyResultShown(context, true);
        }
    }

    /**
     * With a non-empty reason, the feedback text is "Block reason : <reason>" plus a newline;
     * otherwise it is empty. The feedback is filed under "Account".
     */
    public static void openBlockedFeedback(Context context, String reason) {
        String msg = "";
        if (!TextUtils.isEmpty(reason)) {
            msg = "Block reason : " + reason + "\n";
        }
        HelpCenter.getInstance().openHelpCenter(context, new Feedback("Account",msg));
    }

    /**
     * These flags may be written later by the asynchronous query in checkSurveyRewards, so this
     * reads whatever is stored at the time of the call.
     */
    public static void routeToHomeOrSurvey(Context context) {
        DailyCacheManager cacheManager = DailyCacheManager.instance;
        if (cacheManager.isSurveyDialogShowWithdraw(context)) {
            HomeActivity.start(context);
            return;
        }
        if (cacheManager.isSurveyResultShown(context)) {
            HomeActivity.start(context);
        } else {
            NewbieSurveyActivity.start(context);
        }
    }

}
