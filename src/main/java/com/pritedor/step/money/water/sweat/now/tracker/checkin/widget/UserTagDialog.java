/*
 * Presents a survey dialog at 90% of screen width that lists a SurveyTaskInfo's questions in a
 * UserTagView, together with the task's coin and ticket rewards. setTaskInfo must be called before
 * the dialog is created; otherwise bindViews dismisses it at once. The close button dismisses the
 * dialog and reports a cancel. The confirm button asks the UserTagView to finish and hands the
 * result to the listener only on success. Every dismissal through dismissDialog records in
 * CacheManager2 that the user-tag dialog has been shown.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.meta.usertag.sdk.UserTagInfo;
import com.app.meta.usertag.sdk.widget.UserTagView;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.MultiRewardItem;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.SurveyTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.UserTagCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ScreenUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ScreenWidthDialog;

import org.json.JSONObject;

public class UserTagDialog extends ScreenWidthDialog {

    public final String tag = "UserTagDialog";

    public UserTagView userTagView;
    public TextView coinsView;
    public TextView ticketView;
    public SurveyTaskInfo taskInfo;

    public UserTagCallback listener;

    public UserTagDialog(Context context) {
        super(context);
    }

    @Override
    public void dismissDialog() {
        // The shown flag is set after the base dismissal on every path through this method,
        // including the early exit for a missing task and the close button.
        super.dismissDialog();

        CacheManager2.instance.setUserTagShownStatus(getDialogContext(),true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getDialogWindow();
        // Zero padding and no window background let the layout's own background define the
        // dialog's look; on a 1080-pixel-wide screen the width becomes 972 pixels.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (ScreenUtil2.getScreenWidth(getDialogContext()) * 0.9);
        window.setAttributes(params);
        // Content is set before bindViews because the findView calls there look up views in this
        // layout.
        setContentLayout(R.layout.dialog_user_tag_notice);

        bindViews();
    }

    public final void bindViews() {
        // With no task there is nothing to show, so the dialog closes and is still marked as
        // shown.
        if (taskInfo == null) {
            dismissDialog();
            return;
        }

        findView(R.id.imageView_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        findView(R.id.user_tag_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userTagView.finishUserTag(new UserTagView.FinishListener() {
                    @Override
                    public void onFinish(boolean success, UserTagInfo userTagInfo, JSONObject jsonObject) {
                        // An unfinished survey keeps the dialog open and only shows a toast.
                        if (success) {
                            dismissDialog();
                            if (listener != null) {
                                listener.onFinish(userTagInfo, jsonObject);
                                LogUtil2.log(tag, "the json is " + jsonObject);
                                LogUtil2.log(tag, "the tag is " + userTagInfo);
                            }
                        } else {
                            ToastUtil2.showToast(getDialogContext(), R.string.user_tag_not_finished);
                        }
                    }
                });
            }
        });
        coinsView = (TextView) findView(R.id.reward_coins);
        ticketView = (TextView) findView(R.id.reward_ticket);
        // Only items named "coin" and "ticket" are shown, each amount truncated to int, so 12.7
        // displays as 12; if a kind appears twice the later item wins, and a kind that is absent
        // keeps the layout's text.
        for (MultiRewardItem item : taskInfo.rewardList) {
            if (item.assetName.equals("coin")) {
                coinsView.setText(NumberUtil.formatInt((int) item.assetAmount));
            } else if (item.assetName.equals("ticket")) {
                ticketView.setText(NumberUtil.formatInt((int) item.assetAmount));
            }
        }
        // The confirm handler reads userTagView only when clicked, so assigning it after the
        // listeners are attached is enough.
        userTagView = (UserTagView) findView(R.id.user_tag_view);
        userTagView.setQuestionList(taskInfo.surveyContent.getQuestionList());
    }

    public void setListener(UserTagCallback listener) {
        this.listener = listener;
    }

    public void setTaskInfo(SurveyTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
