/*
 * Shows the daily step card: current steps against a fixed 6000 target in a ticker and a progress
 * view, plus a reward panel that offers to exchange today's steps for coins. Two sources drive it.
 * StepManager's status LiveData has an observer that stores the status and switches which panels
 * are visible. A StepManager step callback redraws the count and, only while the status is 3,
 * fills in the step and coin figures and remembers the steps to exchange. A tap on the status
 * panel reads those stored fields to start the exchange, show a toast or request the step
 * permission.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailySurveyManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.StepManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.step.ReportStepActivity;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.DebouncedClickListener2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.RunStepProcessView;
import com.robinhood.ticker.TickerView;

public class HealthStepView extends ConstraintLayout {

    public Context context;

    public View statusPanel;
    public TickerView stepTicker;
    public RunStepProcessView stepProgressView;

    public TextView authorView;
    public TextView rewardText;
    public View rewardPanel;
    public ContentLoadingProgressBar progressBar;

    public TextView finishedText;

    /**
     * status and coins are written by the status observer and the step callback and read by the
     * tap handler; status starts at 0, which matches no case, so taps do nothing until a status is
     * delivered.
     */
    public int status;
    public int coins;
    public TextView stepUnitText;
    public TextView coinUnitText;
    /**
     * Kept so onDetachedFromWindow can remove the same observer that observeStatus and
     * onAttachedToWindow registered.
     */
    private Observer<Integer> statusObserver;

    /**
     * Every constructor builds the card through initView.
     */
    public HealthStepView(Context context) {
        super(context);
        initView(context);
    }

    public HealthStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HealthStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HealthStepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    // 3: reward ready, 4: finished for today, 5: waiting to start
    public final void observeStatus() {
        // Status 3 also hides the spinner, so a status change during an exchange ends the loading
        // state; status 4 leaves the spinner as it is.
        statusObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer newStatus) {
                status=newStatus;
                switch (newStatus) {
                    case 3:
                        authorView.setVisibility(GONE);
                        finishedText.setVisibility(GONE);
                        rewardText.setVisibility(VISIBLE);
                        rewardPanel.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        break;
                    case 4:
                        authorView.setVisibility(View.GONE);
                        rewardText.setVisibility(View.GONE);
                        rewardPanel.setVisibility(View.GONE);
                        finishedText.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        authorView.setVisibility(View.VISIBLE);
                        rewardText.setVisibility(View.GONE);
                        rewardPanel.setVisibility(View.GONE);
                        finishedText.setVisibility(View.GONE);
                        // Status 5 zeroes the step and coin figures, the same values initView
                        // shows at first.
                        stepUnitText.setText(NumberUtil.formatInt(0));
                        coinUnitText.setText(NumberUtil.formatInt(0));
                        break;
                }
            }
        };
        // Observing with an owner that is already started delivers the current status at once, so
        // the views this handler touches must already be found, which initView does before calling
        // this.
        StepManager.getInstance().getStepLiveData().observe(AppContext.getLifecycleOwner(), statusObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check covers an attach before observeStatus has run; re-observing with the same
        // observer and owner is ignored by LiveData while the first registration is still in
        // place.
        if (statusObserver != null) {
            StepManager.getInstance().getStepLiveData().observe(AppContext.getLifecycleOwner(), statusObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the observer stops the app-wide owner from keeping this view referenced and
        // updating it after it leaves the window.
        if (statusObserver != null) {
            StepManager.getInstance().getStepLiveData().removeObserver(statusObserver);
        }
        super.onDetachedFromWindow();
    }

    public final void initView(Context context) {
        LogUtil2.log("HabitProgressView", "initView");
        this.context = context;
        // Inflated straight into this ConstraintLayout, so findViewById below finds the layout's
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_health_step, this, true);

        findViewById(R.id.health_step_detail).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.clickStepEntrance(getContext());
                ReportStepActivity.start(getContext());
            }
        });

        stepUnitText = findViewById(R.id.reward_step_unit);
        coinUnitText = findViewById(R.id.reward_coin_unit);
        // Both figures start at zero until a step update arrives while the status is 3.
        stepUnitText.setText(NumberUtil.formatInt(0));
        coinUnitText.setText(NumberUtil.formatInt(0));

        authorView = findViewById(R.id.health_step_author);
        rewardText = findViewById(R.id.health_step_reward);
        rewardPanel = findViewById(R.id.health_step_reward_panel);
        progressBar = findViewById(R.id.progress_start);
        finishedText = findViewById(R.id.health_step_finished);
        stepTicker = findViewById(R.id.health_report_step_value);

        // The ticker gets TickerUtils' number character list, which it uses when animating digit
        // changes.
        stepTicker.setCharacterLists(com.robinhood.ticker.TickerUtils.provideNumberList());
        statusPanel = findViewById(R.id.health_step_status_panel);
        statusPanel.setOnClickListener(new DebouncedClickListener2() {
            @Override
            public void onSingleClick(View v) {
                switch (status) {
                    case 3:
                        rewardText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);

                        // Status 3 exchanges the stored step count; every outcome calls reset()
                        // and restores the reward text, and failure first shows the toast
                        // DailySurveyManager picks for the error code.
                        StepManager.getInstance().exchangeSteps(coins, new TaskCallback() {
                            @Override
                            public void onComplete() {
                                reset();
                                showRewardPanel();
                            }

                            @Override
                            public void onFailed(int i, String message) {
                                DailySurveyManager.getInstance().showTaskToast(getContext(), i);
                                reset();
                                showRewardPanel();
                            }

                            @Override
                            public void onSuccess() {
                                reset();
                                showRewardPanel();
                            }
                        });
                        break;
                    case 4:
                        ToastUtil2.showToast(getContext(), R.string.habit_task_do_tomorrow);
                        reset();
                        break;
                    case 5:
                        // Status 5 asks StepManager to check the step permission and refresh,
                        // using the panel's context.
                        StepManager.getInstance().checkPermissionAndRefresh(statusPanel.getContext());
                        reset();
                        break;
                }
            }
        });

        stepProgressView = findViewById(R.id.health_step_progress);
        // Registered before observeStatus, so step updates arriving before the first status see
        // status 0 and only redraw the count.
        StepManager.getInstance().setCallback(new StepManager.StepUpdateCallback() {
            @Override
            public void onStepUpdate(int step) {
                // Negative values are dropped without touching any view.
                if (step < 0) {
                    return;
                }
                // The ticker and progress view read RunService.currentSteps, not the callback
                // argument, against the fixed 6000 target: 3000 steps shows "3000/6000" and a
                // progress of 0.5.
                stepTicker.setText(RunService.currentSteps + "/" + 6000);
                stepProgressView.setProcess((RunService.currentSteps * 1.0f) / 6000);
                // Reward figures change only while the reward is ready. The unrewarded background
                // is used when there is nothing to exchange; the coin figure is step/5 with
                // integer division, so 23 steps shows 4, while the coins field keeps the raw 23
                // that exchangeSteps receives.
                if(status==3) {
                    if(step<=0){
                        rewardPanel.setBackgroundResource(R.drawable.earn_coin_unreward_status);
                    } else{
                        rewardPanel.setBackgroundResource(R.drawable.earn_coin_reward_status);
                    }

                    stepUnitText.setText(NumberUtil.formatInt(step));
                    coinUnitText.setText(NumberUtil.formatInt(step/5));
                    coins = step;
                }
            }
        });

        observeStatus();
    }

    /**
     * Posts through HandlerUtil.runOnMain so the exchange callbacks can call it from whichever
     * thread they arrive on.
     */
    public final void showRewardPanel() {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                rewardText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(GONE);
            }
        });
    }
}
