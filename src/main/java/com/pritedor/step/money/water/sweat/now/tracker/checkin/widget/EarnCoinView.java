/*
 * Shows one daily task chosen by bindTask: a progress title, a total reward, a status panel and a
 * countdown. Tapping the panel claims the task's reward. bindTask first drops the observers of any
 * earlier binding, then picks the icon, name and CheckinTaskViewModel for the task code and
 * observes that model's status and countdown LiveData. Each status change is stored in status,
 * redraws the panels through setState and rewrites the progress title, and the tap handler
 * branches on the same field. Attach and detach add and remove the two observers, which are bound
 * to the application-wide lifecycle owner.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.TaskManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.CheckinTaskViewModel;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.TaskStateManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.DebouncedClickListener2;

public class EarnCoinView extends ConstraintLayout {
    private ImageView earnCoinIcon;
    private TextView titleView;
    private View statusPanel;
    private View rewardPanel;
    private TextView finishedStatusView;
    private TextView rewardStatusView;
    private ContentLoadingProgressBar progressBar;
    private View ongoingPanel;
    private TextView countDownView;
    private TextView totalRewardView;
    /**
     * Model of the bound task. It is null until bindTask maps a known code, and an unknown code
     * leaves it as it was.
     */
    private CheckinTaskViewModel taskInfo;
    /**
     * Last status from the model or from setState: 1 offers a claim, 2 shows the ongoing
     * countdown, 4 shows the finished label. The tap handler reads it.
     */
    private int status;
    private String taskName;
    /**
     * Both are created by bindTask and are non-null only once a task is bound. removeObservers and
     * onAttachedToWindow test that through statusObserver.
     */
    private Observer<Integer> statusObserver;
    private Observer<String> countdownObserver;

    public EarnCoinView(Context context) {
        super(context);
        initViews(context);
    }

    public EarnCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EarnCoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public EarnCoinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.layout_earn_coin_common, this);

        earnCoinIcon = findViewById(R.id.earn_coin_icon);
        titleView = findViewById(R.id.earn_coin_title);

        rewardPanel = findViewById(R.id.earn_coin_status_reward_panel);
        rewardStatusView = findViewById(R.id.earn_coin_status_reward);
        progressBar = findViewById(R.id.progress_start);
        finishedStatusView = findViewById(R.id.earn_coin_status_finished);

        ongoingPanel = findViewById(R.id.earn_coin_status_ongoing);
        countDownView = findViewById(R.id.earn_coin_count_down);
        totalRewardView = findViewById(R.id.earn_coin_total_reward);

        statusPanel = findViewById(R.id.earn_coin_status_panel);
    }

    /**
     * Unregisters from the currently bound model. It must run before taskInfo is replaced, or the
     * old model's LiveData would keep calling into this view.
     */
    private void removeObservers() {
        if (taskInfo != null && statusObserver != null) {
            taskInfo.getStatusData().removeObserver(statusObserver);
            taskInfo.getCountdownData().removeObserver(countdownObserver);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (taskInfo != null && statusObserver != null) {
            taskInfo.getStatusData().observe(AppContext.getLifecycleOwner(), statusObserver);
            taskInfo.getCountdownData().observe(AppContext.getLifecycleOwner(), countdownObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeObservers();
        super.onDetachedFromWindow();
    }

    /**
     * Each known code, 1, 0, 7 or 5, sets its own icon, name string and TaskManager model. Any
     * other code keeps the icon, name and model from the previous binding, so the card rebinds to
     * that task, or returns here if none was ever bound.
     */
    public void bindTask(int task) {
        removeObservers();
        switch (task) {
            case 1:
                earnCoinIcon.setImageResource(R.drawable.eran_coin_mood);
                taskName = getContext().getString(R.string.keep_good_mood);
                taskInfo = TaskManager.getInstance().getServerTask();
                break;
            case 0:
                earnCoinIcon.setImageResource(R.drawable.earn_coin_breath);
                taskName = getContext().getString(R.string.take_deep_breath);
                taskInfo = TaskManager.getInstance().getBreathTask();
                break;
            case 7:
                earnCoinIcon.setImageResource(R.drawable.earn_coin_water);
                taskName = getContext().getString(R.string.drink_water);
                taskInfo = TaskManager.getInstance().getDrinkTask();
                break;
            case 5:
                earnCoinIcon.setImageResource(R.drawable.earn_coin_watch_video);
                taskName = getContext().getString(R.string.watch_video);
                taskInfo = TaskManager.getInstance().getFiveTask();
                break;
        }
        if (taskInfo == null) {
            return;
        }
        // The title shows progress at once, before the first status value arrives.
        setProgressText(taskInfo.getCurrentProgress(), taskInfo.getTargetTimes());
        DailyTaskInfo info = taskInfo.getTaskInfo();
        if (info != null) {
            // Total is maxTime times rewardAmount plus 200, followed by a space. For example,
            // maxTime 3 and rewardAmount 100 give 3 × 300 = 900.
            totalRewardView.setText(NumberUtil.formatInt(info.maxTime * (info.rewardAmount + 200)) + " ");
        }
        // Both observers are bound to the app lifecycle owner; a new bind or a detach removes them.
        statusObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                EarnCoinView.this.status = status;
                setState(status);
                // Progress is read from the model at each status change, so the title matches the
                // model rather than a value passed in.
                updateProgress(taskInfo.getCurrentProgress(), taskInfo.getTargetTimes());
            }
        };
        taskInfo.getStatusData().observe(AppContext.getLifecycleOwner(), statusObserver);
        countdownObserver = new Observer<String>() {
            @Override
            public void onChanged(String countDown) {
                // Skips empty strings, and any value that arrives while the ongoing panel is
                // hidden; setState shows that panel only for status 2.
                if (!TextUtils.isEmpty(countDown) && ongoingPanel.getVisibility() == VISIBLE) {
                    countDownView.setText(countDown);
                }
            }
        };
        taskInfo.getCountdownData().observe(AppContext.getLifecycleOwner(), countdownObserver);
        statusPanel.setOnClickListener(new DebouncedClickListener2() {
            @Override
            public void onSingleClick(View view) {
                // Only statuses 1, 2 and 4 react to a tap.
                switch (status) {
                    case 1://receive reward
                        // INVISIBLE keeps the label's space during the claim. Every callback
                        // restores the label through showRewardStatusAsync, and a failure also
                        // shows the toast for its code.
                        rewardStatusView.setVisibility(INVISIBLE);
                        progressBar.setVisibility(VISIBLE);
                        taskInfo.syncWithServer(new TaskCallback() {
                            @Override
                            public void onSuccess() {
                                reset();
                                showRewardStatusAsync();
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                TaskStateManager.getInstance().showTaskToast(getContext(), code);
                                reset();
                                showRewardStatusAsync();
                            }

                            @Override
                            public void onFinished() {
                                reset();
                                showRewardStatusAsync();
                            }
                        });
                        break;
                    case 2://show toast
                        ToastUtil2.showToast(getContext(), R.string.habit_task_progress);
                        reset();
                        break;
                    case 4://show toast
                        ToastUtil2.showToast(getContext(), R.string.habit_task_do_tomorrow);
                        reset();
                        break;
                }
            }
        });
    }

    private ContentLoadingProgressBar getProgressBar() {
        return progressBar;
    }


    /**
     * Public entry that only rewrites the title; status and panels stay as they are.
     */
    public void updateProgress(int currentProgress, int targetTimes) {
        setProgressText(currentProgress, targetTimes);
    }

    /**
     * Also stores status, so a call from outside changes what the next tap does. Values other than
     * 1, 2 and 4 leave the panels as they were. Statuses 2 and 4 leave the progress bar and claim
     * label untouched.
     */
    public void setState(int status) {
        this.status = status;
        switch (status) {
            case 1:
                rewardPanel.setVisibility(VISIBLE);
                rewardStatusView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                ongoingPanel.setVisibility(GONE);
                finishedStatusView.setVisibility(GONE);
                break;
            case 2:
                rewardPanel.setVisibility(GONE);
                ongoingPanel.setVisibility(VISIBLE);
                finishedStatusView.setVisibility(GONE);
                break;
            case 4:
                rewardPanel.setVisibility(GONE);
                ongoingPanel.setVisibility(GONE);
                finishedStatusView.setVisibility(VISIBLE);
                break;
        }
    }

    private void setProgressText(int currentCount, int targetCount) {
        // For example, current 2 and target 8 give "<name> (2/8)".
        String text = taskName + " (" + currentCount + "/" + targetCount + ")";
        titleView.setText(text);
    }

    private TextView getRewardStatusView() {
        return rewardStatusView;
    }

    /**
     * Last step of every claim callback. Through HandlerUtil.runOnMain it shows the claim label
     * and hides the progress bar.
     */
    private void showRewardStatusAsync() {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                getRewardStatusView().setVisibility(VISIBLE);
                getProgressBar().setVisibility(GONE);
            }
        });
    }

}
