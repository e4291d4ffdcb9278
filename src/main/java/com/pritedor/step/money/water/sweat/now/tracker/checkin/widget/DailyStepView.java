/*
 * Shows today's step total and its coin value, and on a tap exchanges those steps for coins
 * through StepManager. The status field is the state the parts share. statusObserver copies
 * StepManager's step LiveData into it, but only between attach and detach, and both the tap
 * handler and the StepUpdateCallback read it. The callback redraws the step and coin numbers and
 * stores the count in stepCount, which the tap handler later passes to exchangeSteps. While an
 * exchange runs, a progress bar takes the place of the reward label until refreshStatus swaps them
 * back.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailySurveyManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.StepManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.DebouncedClickListener2;

/**
 * Card that shows today's step count and its coin value, and trades steps for coins when the
 * status panel is tapped. The status field, StepManager's step state while the card is attached,
 * drives both the tap handler and the step callback.
 */
public class DailyStepView extends ConstraintLayout {
    private ImageView earnCoinIcon;
    private TextView titleView;
    private View dailyStepPanel;
    private TextView stepUnitView;
    private TextView coinUnitView;
    private TextView finishedStepView;
    private TextView stepAuthorDescView;
    private View taskStatusPanel;
    private TextView authorView;
    private TextView rewardStatusView;
    private View rewardPanel;
    private ContentLoadingProgressBar progressBar;
    private TextView finishedStatusView;
    /**
     * Last step count the callback accepted, and the amount sent to exchangeSteps on a tap. It
     * stays 0 until a non-negative update arrives while status is 3.
     */
    private int stepCount;
    /**
     * Written only by statusObserver. 3, 4 and 5 select a tap action, and only 3 lets step updates
     * reach the labels. It starts at 0, so taps do nothing until the LiveData delivers a value.
     */
    private int status;

    public DailyStepView(Context context) {
        super(context);
        initViews(context);
    }

    public DailyStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DailyStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public DailyStepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Every constructor ends here, so the layout is inflated and the views are found however the
     * card is created. The step and coin labels show a formatted 0 until the first accepted step
     * update.
     */
    private void initViews(Context context) {
        View.inflate(context, R.layout.layout_earn_coin_step, this);

        earnCoinIcon = findViewById(R.id.earn_coin_icon);
        titleView = findViewById(R.id.earn_coin_title);

        dailyStepPanel = findViewById(R.id.daily_step_panel);
        stepUnitView = findViewById(R.id.reward_step_unit);
        coinUnitView = findViewById(R.id.reward_coin_unit);

        stepUnitView.setText(NumberUtil.formatInt(0));
        coinUnitView.setText(NumberUtil.formatInt(0));

        finishedStepView = findViewById(R.id.daily_step_finished);
        stepAuthorDescView = findViewById(R.id.step_author_desc);

        authorView = findViewById(R.id.earn_coin_status_author);

        rewardStatusView = findViewById(R.id.earn_coin_status_reward);
        rewardPanel = findViewById(R.id.earn_coin_status_reward_panel);

        progressBar = findViewById(R.id.progress_start);

        finishedStatusView = findViewById(R.id.earn_coin_status_finished);

        taskStatusPanel = findViewById(R.id.earn_coin_task_status_panel);

        // Reads status at tap time, so the branch follows the latest LiveData value. Any status
        // other than 3, 4 and 5 matches no case and does nothing.
        taskStatusPanel.setOnClickListener(new DebouncedClickListener2() {
            @Override
            public void onSingleClick(View view) {
                switch (status) {
                    case 4://done for today
                        ToastUtil2.showToast(getContext(), R.string.habit_task_do_tomorrow);
                        reset();
                        break;
                    // The reward label is hidden and the progress bar shown before the
                    // asynchronous exchange starts. Each of the three callbacks puts them back
                    // through refreshStatus, and a failure also shows a toast for its code.
                    case 3://exchange steps for coins
                        rewardStatusView.setVisibility(GONE);
                        progressBar.setVisibility(VISIBLE);
                        // stepCount holds the value from the last accepted step update, so a tap
                        // before any update exchanges 0 steps.
                        StepManager.getInstance().exchangeSteps(stepCount, new TaskCallback() {
                            @Override
                            public void onSuccess() {
                                reset();
                                refreshStatus();
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                DailySurveyManager.getInstance().showTaskToast(getContext(), code);
                                reset();
                                refreshStatus();
                            }

                            @Override
                            public void onFinished() {
                                reset();
                                refreshStatus();
                            }
                        });
                        break;
                    case 5://check permission
                        StepManager.getInstance().checkPermissionAndRefresh(getTaskStatusPanel().getContext());
                        reset();
                        break;
                }
            }
        });

        // Filters updates: a negative step is dropped, and so is any step while status is not 3.
        // Outside the exchange state the numbers on the card stay as they were.
        StepManager.getInstance().setCallback(new StepManager.StepUpdateCallback() {
            @Override
            public void onStepUpdate(int step) {
                if (step < 0) {
                    return;
                }
                if(status != 3) {
                    return;
                }
                // Negative values already returned above, so only exactly 0 gets the unrewarded
                // background; any positive count gets the rewarded one.
                if(step <= 0) {
                    getRewardPanel().setBackgroundResource(R.drawable.earn_coin_unreward_status);
                } else {
                    getRewardPanel().setBackgroundResource(R.drawable.earn_coin_reward_status);
                }
                // Integer division drops the remainder in the coin label. For example, 23 steps
                // show as 23 steps and 4 coins, and 4 steps show 0 coins.
                getStepUnitView().setText(NumberUtil.formatInt(step));
                // five steps make one coin
                getCoinUnitView().setText(NumberUtil.formatInt(step / 5));
                // Stored after the labels are set, so the next exchange sends the same count the
                // card shows.
                stepCount = step;
            }
        });

    }

    /**
     * Only records the value and redraws nothing. A status change becomes visible through the next
     * step update or tap.
     */
    private final Observer<Integer> statusObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer newStatus) {
            status = newStatus;
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is tied to the application-wide lifecycle owner, not to this view. It is
        // added here and removed in onDetachedFromWindow so a detached card stops taking status
        // values.
        StepManager.getInstance().getStepLiveData().observe(AppContext.getLifecycleOwner(), statusObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        StepManager.getInstance().getStepLiveData().removeObserver(statusObserver);
        super.onDetachedFromWindow();
    }

    private View getRewardPanel() {
        return rewardPanel;
    }

    private TextView getStepUnitView() {
        return stepUnitView;
    }

    private TextView getCoinUnitView() {
        return coinUnitView;
    }

    private TextView getRewardStatusView() {
        return rewardStatusView;
    }

    private ContentLoadingProgressBar getProgressBar() {
        return progressBar;
    }

    private View getTaskStatusPanel() {
        return taskStatusPanel;
    }

    /**
     * Common last step of all three exchange callbacks. It hands the label and progress-bar swap
     * to HandlerUtil.runOnMain instead of changing the views inside the callback.
     */
    private void refreshStatus() {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                getRewardStatusView().setVisibility(VISIBLE);
                getProgressBar().setVisibility(GONE);
            }
        });
    }
}
