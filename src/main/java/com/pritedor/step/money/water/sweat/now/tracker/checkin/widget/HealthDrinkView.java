/*
 * Shows the daily water card: a cup graphic and percent label driven by DrinkManager's progress
 * LiveData, consumed/goal labels in millilitres or fluid ounces, and a status panel whose look
 * follows the drink task's status LiveData. Construction inflates the layout and looks up the
 * views, then bindData registers three observers and the panel's tap handler. The attach and
 * detach callbacks add and remove those same observer objects. The last status delivered is kept
 * in a field that the tap handler switches on, so a tap either syncs the ready task with the
 * server or shows a toast.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.TaskManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.CheckinTaskViewModel;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.TaskStateManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.drink.DrinkManager;
import com.pritedor.step.money.water.sweat.now.tracker.drink.ReportDrinkActivity;
import com.pritedor.step.money.water.sweat.now.tracker.drink.widget.CustomCup;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.UnitUtil;
import com.pritedor.step.money.water.sweat.now.tracker.widget.DebouncedClickListener2;

public class HealthDrinkView extends ConstraintLayout {

    /**
     * Context passed at construction; the clickListener field uses it for claimReward and event
     * reporting.
     */
    public Context context;
    /**
     * Drink task model taken from TaskManager in bindData; its status and countdown LiveData feed
     * this view, and onAttachedToWindow relies on it having been set during construction.
     */
    public CheckinTaskViewModel drinkModel;
    /**
     * Last status received from the model, written by the status observer and applyDrinkStatus and
     * read by the status panel's tap handler; it starts at 0, which matches no branch, so taps do
     * nothing until a status arrives.
     */
    public int status;

    public TextView valueText;
    public TextView finishedText;
    public TextView unitText;

    public View statusPanel;
    public View rewardPanel;
    public TextView rewardText;
    public ContentLoadingProgressBar progressBar;

    public TextView finishedView;
    public View ongoingView;
    public TextView countDownText;

    public CustomCup cup;

    /**
     * The three observers are kept as fields so onDetachedFromWindow can remove the exact
     * instances that bindData and onAttachedToWindow registered.
     */
    private Observer<Float> progressObserver;
    private Observer<Integer> statusObserver;
    private Observer<String> countdownObserver;

    /**
     * Every constructor runs initView, so the card is fully built whether it is created in code or
     * inflated from XML.
     */
    public HealthDrinkView(Context context) {
        super(context);
        initView(context);
    }

    public HealthDrinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HealthDrinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HealthDrinkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // LiveData ignores a second observe call with the same observer and owner, so this adds
        // nothing while the registration from bindData is still live; after a detach has removed
        // it, this registers it again. The owner is the app-wide one from AppContext, not this
        // view.
        DrinkManager.getInstance().getProgress().observe(AppContext.getLifecycleOwner(), progressObserver);
        drinkModel.getStatusData().observe(AppContext.getLifecycleOwner(), statusObserver);
        drinkModel.getCountdownData().observe(AppContext.getLifecycleOwner(), countdownObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removal is needed because the app-wide owner outlives the view; without it the observers
        // would keep updating this detached view and keep it referenced.
        DrinkManager.getInstance().getProgress().removeObserver(progressObserver);
        drinkModel.getStatusData().removeObserver(statusObserver);
        drinkModel.getCountdownData().removeObserver(countdownObserver);
    }

    public final void initView(Context context) {
        LogUtil2.log("HabitProgressView", "initView");
        this.context = context;
        // Inflating with attachToRoot true makes the layout's children children of this
        // ConstraintLayout, so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_health_drink, this, true);


        // The detail area logs the entrance click before opening the drink report screen.
        findViewById(R.id.health_drink_detail).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.clickDrinkEntrance(getContext());
                ReportDrinkActivity.start(getContext());
            }
        });

        cup = findViewById(R.id.health_report_drink_progress);
        valueText = findViewById(R.id.health_report_drink_progress_value);
        finishedText = findViewById(R.id.health_drink_finished);

        unitText = findViewById(R.id.health_drink_unit_target);

        statusPanel = findViewById(R.id.health_view_drink_status_panel);
        rewardPanel = findViewById(R.id.health_view_drink_reward_panel);
        rewardText = findViewById(R.id.health_view_drink_reward);
        progressBar = findViewById(R.id.progress_start);

        finishedView = findViewById(R.id.health_view_drink_finished);
        ongoingView = findViewById(R.id.health_view_drink_ongoing);
        countDownText = findViewById(R.id.health_view_drink_count_down);
        // bindData must run after every view field is assigned: an observer added to an owner that
        // is already started receives the current value at once, and the handlers write to these
        // views.
        bindData();
    }

    public final void bindData() {
        // Fetched before any observer is added, because the status and countdown observers below
        // are registered on this model.
        drinkModel = TaskManager.getInstance().getDrinkTask();

        DrinkManager.getInstance().updateTaskState(getContext());
        DrinkManager.getInstance().getProgress().observe(AppContext.getLifecycleOwner(), progressObserver = new Observer<Float>() {
            @Override
            public void onChanged(Float value) {
                // Progress is a fraction truncated to a whole percent: 0.456 becomes 45 and the
                // text "45%", with index 2, so the 24dp span covers "45" and the percent sign
                // keeps the layout's text size.
                String str = (int) (value * 100) + "%";
                int index = str.indexOf("%");
                SpannableStringBuilder font = new SpannableStringBuilder();
                font.append(str);
                font.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(getContext(), 24)), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                valueText.setText(font);
                // The cup gets the raw fraction, and the consumed/goal labels are refreshed on
                // every progress change because both read DrinkManager's totals.
                cup.setProgress(value);

                updateProgressLabels();
            }
        });
        drinkModel.getStatusData().observe(AppContext.getLifecycleOwner(), statusObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer newStatus) {
                // The status is stored before the panels are switched so the tap handler acts on
                // the same value the panel shows.
                status = newStatus;
                applyDrinkStatus(newStatus);
            }
        });
        drinkModel.getCountdownData().observe(AppContext.getLifecycleOwner(), countdownObserver = new Observer<String>() {
            @Override
            public void onChanged(String time) {
                // Null or empty countdown strings are skipped, leaving the previous text on
                // screen.
                if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(time)) {
                    countDownText.setText(time);
                }
            }
        });
        statusPanel.setOnClickListener(new DebouncedClickListener2() {
            @Override
            public void onSingleClick(View v) {
                // Only statuses 1, 2 and 4 are handled; any other value makes the tap do nothing
                // and reset() is not called.
                switch (status) {
                    case 1:
                        // INVISIBLE keeps the reward text's space in the layout while the spinner
                        // is shown.
                        rewardText.setVisibility(INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);

                        // All three outcomes call reset() and restore the reward text; completion
                        // and success also record one drink through addDrink(1, -1, 0), while
                        // failure shows the toast TaskStateManager picks for the returned code and
                        // records nothing.
                        drinkModel.syncWithServer(new TaskCallback() {
                            @Override
                            public void onComplete() {
                                reset();
                                showRewardAndHideLoading();
                                DrinkManager.getInstance().addDrink(1, -1, 0);
                            }

                            @Override
                            public void onFailed(int i, String message) {
                                TaskStateManager.getInstance().showTaskToast(getContext(), i);
                                reset();
                                showRewardAndHideLoading();
                            }

                            @Override
                            public void onSuccess() {
                                reset();
                                showRewardAndHideLoading();
                                DrinkManager.getInstance().addDrink(1, -1, 0);
                            }
                        });
                        break;
                    case 4:
                        ToastUtil2.showToast(getContext(), R.string.habit_task_do_tomorrow);
                        reset();
                        break;
                    case 2:
                        ToastUtil2.showToast(getContext(), R.string.habit_task_progress);
                        reset();
                        break;
                }
            }
        });
    }

    /**
     * Visibility is changed through HandlerUtil.runOnMain so the sync callbacks can call this from
     * whichever thread they arrive on.
     */
    public final void showRewardAndHideLoading() {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                rewardText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(GONE);
            }
        });
    }

    /**
     * Tap handler that records one drink with the same addDrink arguments as a successful sync,
     * claims the reward with a callback that calls reset(), and reports an ignore event tagged
     * "drink".
     */
    public DebouncedClickListener2 clickListener = new DebouncedClickListener2() {
        @Override
        public void onSingleClick(View v) {
            DrinkManager.getInstance().addDrink(1, -1, 0);
            DrinkManager.getInstance().claimReward(context, new DebouncedClickListener2.Callback() {
                @Override
                public void call() {
                    reset();
                }
            });
            EventReporter.ignoreEvent(context, "drink");
        }
    };

    public final void updateProgressLabels() {
        // Metric users see raw millilitre totals; otherwise both numbers go through
        // UnitUtil.mlToFlOz first. With 1200 ml drunk of a 2000 ml goal, the metric label is those
        // two numbers, each formatted by NumberUtil, joined as total/goal.
        if (CacheManager2.instance.isUseUnitCmKg(getContext())) {
            finishedText.setText(NumberUtil.formatInt(DrinkManager.getInstance().getTotalAmount()) + "/" + NumberUtil.formatInt(DrinkManager.getInstance().getGoal()));
            unitText.setText(R.string.ml_unit);
        } else {
            finishedText.setText(NumberUtil.formatInt(UnitUtil.mlToFlOz(DrinkManager.getInstance().getTotalAmount())) + "/" + NumberUtil.formatInt(UnitUtil.mlToFlOz(DrinkManager.getInstance().getGoal())));
            unitText.setText(R.string.oz_unit);
        }
    }

    // 1: reward ready, 2: in progress, 4: finished for today
    public final void applyDrinkStatus(int newStatus) {
        // Statuses other than 1, 2 and 4 are still stored but leave every panel as it was.
        status = newStatus;
        switch (newStatus) {
            case 4:
                rewardPanel.setVisibility(GONE);
                ongoingView.setVisibility(View.GONE);
                finishedView.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Showing the reward text and hiding the spinner here also clears any loading
                // state left from an earlier tap.
                rewardPanel.setVisibility(View.VISIBLE);
                rewardText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(GONE);
                ongoingView.setVisibility(View.GONE);
                finishedView.setVisibility(View.GONE);


                // The caption's format placeholder receives DrinkManager.DEFAULT_GOAL with a unit
                // suffix, converted to fluid ounces for non-metric users.
                String cap = getContext().getString(R.string.health_drink_drink_cap);
                String reward = "";
                if (CacheManager2.instance.isUseUnitCmKg(getContext())) {
                    reward = DrinkManager.DEFAULT_GOAL + getContext().getString(R.string.ml_unit);
                } else {
                    reward = UnitUtil.mlToFlOz(DrinkManager.DEFAULT_GOAL) + getContext().getString(R.string.oz_unit);
                }

                rewardText.setText(String.format(cap, reward));
                break;
            case 2:
                rewardPanel.setVisibility(GONE);
                ongoingView.setVisibility(VISIBLE);
                finishedView.setVisibility(GONE);
                break;
        }
    }
}
