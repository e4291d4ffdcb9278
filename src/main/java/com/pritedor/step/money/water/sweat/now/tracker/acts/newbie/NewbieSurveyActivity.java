/*
 * Shows a one-time newbie survey and pays its reward through two chained reward missions. onCreate
 * checks a daily-cache flag, loads the first parsed survey task into the static surveyTaskInfo,
 * binds the views and fills them from that task. It then sets the flag, so later launches go
 * straight to HomeActivity. Submitting completed answers reports them and calls
 * requestSurveyReward, which claims the ticket mission first. RewardClaimCallback then claims the
 * coin mission, and PrizeCallback ends in showOfferReward, whose dialog exit closes this screen.
 * The title depends on whether an earlier newbie withdrawal succeeded, a flag that
 * NewbieWithdrawActivity sets.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.usertag.sdk.UserTagInfo;
import com.app.meta.usertag.sdk.widget.UserTagView;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.guide.TaskGuideDialog;
import com.pritedor.step.money.water.sweat.now.tracker.acts.guide.TaskGuideManager;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.MultiRewardItem;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.SurveyTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyCacheManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailySurveyManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;

import java.util.List;

import org.json.JSONObject;

public class NewbieSurveyActivity extends BaseActivity {

    /**
     * Static, so it outlives this instance and is shared with the reward callbacks. loadSurveyTask
     * writes it; initData and the submit handler read it.
     */
    public static SurveyTaskInfo surveyTaskInfo;
    public TextView titleView;
    public TextView withdrawView;
    public TextView surveyView;
    public TextView ticketView;
    public TextView coinView;
    public UserTagView userTagView;
    public TextView userTagYesView;
    public ImageView closeView;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity Context such as
     * the application context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, NewbieSurveyActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Requires initView to have bound every view and surveyTaskInfo to be non-null first; onCreate
     * calls them in that order after its null check.
     */
    public final void initData() {
        // NewbieWithdrawActivity sets this status to true only when a withdrawal succeeds, so the
        // congratulation title and the withdraw line appear only in that case.
        if (CacheManager2.instance.isGuideNewbieWithdrawStatus(this)) {
            titleView.setText(R.string.newbie_survey_congratulation);
            withdrawView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(R.string.newbie_survey_excuse);
            withdrawView.setVisibility(View.GONE);
        }
        // If the list holds several coin or ticket items, the last one of each wins, and other
        // asset names are ignored. Each amount is cast to int before formatting and gets a
        // trailing space.
        for (MultiRewardItem rewardItem : surveyTaskInfo.rewardList) {
            if (rewardItem.assetName.equals("coin")) {
                coinView.setText(NumberUtil.formatInt((int) rewardItem.assetAmount) + " ");
            } else if (rewardItem.assetName.equals("ticket")) {
                ticketView.setText(NumberUtil.formatInt((int) rewardItem.assetAmount) + " ");
            }
        }
        userTagView.setQuestionList(surveyTaskInfo.surveyContent.getQuestionList());
        userTagYesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishUserTag reports finished=false when the answers are incomplete. The user
                // then sees only a toast and stays on this screen, so they can complete the
                // answers and tap again.
                userTagView.finishUserTag(new UserTagView.FinishListener() {
                    @Override
                    public void onFinish(final boolean finished, final UserTagInfo userTag,
                                         final JSONObject answerJson) {
                        if (finished) {
                            LogUtil2.d(NewbieSurveyActivity.this.tag, "the json is " + answerJson);
                            LogUtil2.d(NewbieSurveyActivity.this.tag, "the tag is " + userTag);
                            LogUtil2.d("UserTag", "onFinish");
                            EventReporter.reportFinishUserTag(NewbieSurveyActivity.this, "checkin");
                            if (userTag != null) {
                                EventReporter.reportUserTagEvent(NewbieSurveyActivity.this,
                                        userTag);
                            }
                            if (answerJson != null) {
                                // Answers are sent only when non-null, but the reward request
                                // below runs either way.
                                DailySurveyManager.getInstance().sendUserTag(NewbieSurveyActivity.this, answerJson);
                            }
                            // Starts the two-stage claim. The screen closes later, either from
                            // showOfferReward's dialog exit or from RewardClaimCallback on an auth
                            // error.
                            requestSurveyReward(NewbieSurveyActivity.this, surveyTaskInfo);
                            EventReporter.reportBiUserTagSuccess(NewbieSurveyActivity.this);
                            EventReporter.reportBiUserTagFinish(NewbieSurveyActivity.this);
                        } else {
                            ToastUtil2.showToast(NewbieSurveyActivity.this, R.string.user_tag_not_finished);
                        }
                    }
                });
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports the survey as finished and goes home without requesting any
                // reward.
                EventReporter.reportCloseUserTag(NewbieSurveyActivity.this, "checkin");
                EventReporter.reportBiUserTagFinish(NewbieSurveyActivity.this);
                HomeActivity.start(NewbieSurveyActivity.this);
                finish();
            }
        });
    }

    public final void initView() {
        titleView = (TextView) findViewById(R.id.textview_title);
        withdrawView = (TextView) findViewById(R.id.textview_withdraw);
        surveyView = (TextView) findViewById(R.id.textview_survey);
        ticketView = (TextView) findViewById(R.id.reward_ticket);
        coinView = (TextView) findViewById(R.id.reward_coins);
        userTagView = findViewById(R.id.user_tag_view);
        userTagYesView = (TextView) findViewById(R.id.user_tag_yes);
        closeView = (ImageView) findViewById(R.id.imageview_close);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbie_survey);
        // This flag is set only at the end of a successful onCreate, so any second launch
        // redirects home here. The layout is already set, but no view has been bound yet.
        if (DailyCacheManager.instance.isSurveyDialogShowWithdraw(this)) {
            HomeActivity.start(this);
            finish();
            return;
        }
        loadSurveyTask();
        // Ends with no navigation when no survey task could be loaded.
        if (surveyTaskInfo == null) {
            finish();
            return;
        }
        initView();
        initData();
        // Written only after the UI is filled, so the early exits above never mark the survey as
        // shown.
        DailyCacheManager.instance.setSurveyDialogShowWithdraw(this, true);
        EventReporter.reportShowUserTag(this, "newbie");
    }

    /**
     * Takes the first parsed task only. The static field is left unchanged when the list is null
     * or empty, so the check in onCreate then sees whatever value was stored earlier.
     */
    public final void loadSurveyTask() {
        List<SurveyTaskInfo> surveyTaskInfoList =
                DailySurveyManager.getInstance().parseTaskList();
        if (surveyTaskInfoList != null && surveyTaskInfoList.size() > 0) {
            surveyTaskInfo = surveyTaskInfoList.get(0);
        }
    }

    /**
     * The ticket item's task id becomes couponTaskId and the coin item's becomes coinTaskId; a
     * missing item leaves its id as an empty string. Only the ticket mission starts here. The coin
     * id travels inside RewardClaimCallback and runs only after the ticket mission returns a
     * non-null result.
     */
    public void requestSurveyReward(final Context context, final SurveyTaskInfo surveyTaskInfo) {
        String couponTaskId = "";
        String coinTaskId = "";
        for (MultiRewardItem rewardItem : surveyTaskInfo.rewardList) {
            if (rewardItem.assetName.equals("ticket")) {
                couponTaskId = rewardItem.taskId;
            } else if (rewardItem.assetName.equals("coin")) {
                coinTaskId = rewardItem.taskId;
            }
        }
        RichOXManager.getInstance().doMission2(context, couponTaskId, new RewardClaimCallback(this, context, coinTaskId, surveyTaskInfo));
    }

    /**
     * Reached from ShowPrizeRunnable with the coin mission's amount, or from ShowFailureRunnable
     * with zero coins; coupon is the ticket amount from the first stage in both cases. Assets are
     * refreshed before the dialog is shown, and leaving the dialog finishes this screen and opens
     * HomeActivity.
     */
    public final void showOfferReward(int coins, int coupon) {
        RichOXManager.getInstance().refreshAssets();
        TaskGuideManager.instance.showDialogWithListener(this, "offer_get_reward",
                coins, coupon,
                new TaskGuideDialog.TaskGuideDialogExitListener() {
                    @Override
                    public void onExit() {
                        finish();
                        HomeActivity.start(NewbieSurveyActivity.this);
                    }
                });
    }
}
