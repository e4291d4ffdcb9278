/*
 * Drink report screen. It binds views with ButterKnife, hosts a chart fragment and a task-progress
 * fragment, and mirrors DrinkManager and the drink task model through lifecycle-bound LiveData
 * observers. onCreate runs initView before initData because the observers write to the bound views
 * and fragments. Tapping a cup option checks the task state; in state 1 it syncs with the server,
 * then passes the option's ratio, mode and source to DrinkManager.addDrink. A ratio panel opened
 * from the capacity-set view closes on any touch outside it, caught in dispatchTouchEvent.
 */
package com.pritedor.step.money.water.sweat.now.tracker.drink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.cache.HabitStatusCache;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.TaskManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.CheckinTaskViewModel;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.drink.fragment.DrinkProgressFragment;
import com.pritedor.step.money.water.sweat.now.tracker.drink.fragment.DrinkReportFragment;
import com.pritedor.step.money.water.sweat.now.tracker.drink.widget.CustomCup;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.UnitUtil;
import com.pritedor.step.money.water.sweat.now.tracker.widget.DebouncedClickListener2;

public class ReportDrinkActivity extends BaseActivity {

    public final String TAG = "ReportStepActivity";

    @BindView(R.id.drink_report_back)
    ImageView mBack;

    @BindView(R.id.report_drink_record_info)
    View mRecordInfo;

    @BindView(R.id.drink_report_drink)
    View mDrink;

    @BindView(R.id.report_cup_wave_bezier)
    CustomCup mWaveBezierView;

    @BindView(R.id.report_drink_capacity_value)
    TextView mDrinkCurrentCapacity;

    @BindView(R.id.report_drink_finish_target)
    TextView mCurrentFinished;

    @BindView(R.id.report_cup_max_capacity)
    TextView mCupMaxCapacity;

    @BindView(R.id.report_drink_progress)
    FrameLayout mDrinkProgress;

    @BindView(R.id.report_drink_progress_value)
    TextView mDrinkProgressValue;

    @BindView(R.id.report_drink_report)
    FrameLayout mDrinkReport;

    @BindView(R.id.report_drink_capacity_layout)
    View mCapacityLayout;

    @BindView(R.id.report_capacity_one_third)
    TextView mCapacityOneThird;

    @BindView(R.id.report_capacity_half)
    TextView mCapacityHalf;

    @BindView(R.id.report_capacity_quarter)
    TextView mCapacityQuarter;

    @BindView(R.id.report_capacity_all)
    TextView mCapacityAll;

    @BindView(R.id.report_drink_count_down)
    TextView mCountDownTx;

    @BindView(R.id.report_progress_single_max_title)
    TextView mSingleMaxTitle;

    @BindView(R.id.report_drink_capacity_set)
    View mCapacitySet;

    @BindView(R.id.report_drink_ratio_panel)
    View mRatioPanel;

    /**
     * Latest task status from the status LiveData, read by the click listener. It starts at 0,
     * which matches no case there, so taps before the first status only close the ratio panel.
     */
    public int state;

    /**
     * Restored from the fragment manager when one already exists, so a recreated activity does not
     * add a second copy. Otherwise it is created in initView.
     */
    public DrinkReportFragment reportFragment;

    public DrinkProgressFragment progressFragment;

    /**
     * Set by initData. When it is null, initData finishes the activity before any observer or sync
     * can use it.
     */
    public CheckinTaskViewModel taskModel;


    public static void start(Context context) {
        Intent intent = new Intent(context, ReportDrinkActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
        // context, without startActivity throwing.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * While the ratio panel shows, touches inside it or inside the capacity-set view are
     * dispatched normally. Any other touch hides the panel and returns true, so no view receives
     * it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtil2.log(TAG, "event get" + ev.getAction());
        if (mRatioPanel.getVisibility() == View.VISIBLE) {
            // Screen coordinates from getLocationOnScreen are compared with the raw,
            // screen-relative touch point, and the edges count as inside. For example, a panel at
            // (100,500) sized 300x200 accepts x from 100 to 400 and y from 500 to 700.
            int[] location = new int[2];
            mRatioPanel.getLocationOnScreen(location);
            int left, top, right, bottom;
            left = location[0];
            right = left + mRatioPanel.getWidth();
            top = location[1];
            bottom = top + mRatioPanel.getHeight();
            if (((int) ev.getRawX()) >= left && ((int) ev.getRawX()) <= right && ((int) ev.getRawY()) >= top && ((int) ev.getRawY()) <= bottom) {
                return super.dispatchTouchEvent(ev);
            }
            // The capacity-set view is let through so its own click can toggle the panel closed.
            // If it were hidden here instead, the down event would be swallowed and no click would
            // fire.
            int[] location2 = new int[2];
            mCapacitySet.getLocationOnScreen(location2);
            int left2, top2, right2, bottom2;
            left2 = location2[0];
            right2 = left2 + mCapacitySet.getWidth();
            top2 = location2[1];
            bottom2 = top2 + mCapacitySet.getHeight();
            if (((int) ev.getRawX()) >= left2 && ((int) ev.getRawX()) <= right2 && ((int) ev.getRawY()) >= top2 && ((int) ev.getRawY()) <= bottom2) {
                return super.dispatchTouchEvent(ev);
            }
            mRatioPanel.setVisibility(View.GONE);
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Turns a fraction into a truncated percentage and refreshes the chart, the total-versus-goal
     * line and the cup wave. For example, 0.756 gives 75 and the text "75%". The spans below
     * colour the digits and size them to 64dp, while the percent sign keeps the TextView's own
     * style.
     */
    public final void updateProgressText(float progress) {
        int progressV = (int) (progress * 100);
        String progressText = progressV + "%";
        // The index of the sign marks where the digits end, so each span covers only the digits.
        // For example, "75%" gives index 2.
        int index = progressText.indexOf("%");
        SpannableStringBuilder s = new SpannableStringBuilder();
        s.append(progressText);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_habit_title)), 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(getApplicationContext(), 64)), 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mDrinkProgressValue.setText(s);
        mDrinkProgressValue.setMovementMethod(LinkMovementMethod.getInstance());
        if (reportFragment != null) {
            reportFragment.onUpdateChart(1, true);
        }
        // The unit setting picks either the ml string with raw amounts or the fl oz string with
        // both amounts converted through UnitUtil.mlToFlOz.
        if (CacheManager2.instance.isUseUnitCmKg(getApplicationContext())) {
            String finishTarget = String.format(getString(R.string.report_drink_finish_target), DrinkManager.getInstance().getTotalAmount(), DrinkManager.getInstance().getGoal());
            mCurrentFinished.setText(finishTarget);
        } else {
            String finishTarget = String.format(getString(R.string.report_drink_finish_target_oz), UnitUtil.mlToFlOz(DrinkManager.getInstance().getTotalAmount()), UnitUtil.mlToFlOz(DrinkManager.getInstance().getGoal()));
            mCurrentFinished.setText(finishTarget);
        }

        mWaveBezierView.setProgress(progress);

    }

    /**
     * Static class that holds the activity explicitly, together with the ratio, mode and source
     * that CapacityCallback later passes to DrinkManager.addDrink.
     */
    private static class CapacityClickListener extends DebouncedClickListener2 {
        private final ReportDrinkActivity activity;
        private final float ratio;
        private final int mode;
        private final int source;

        public CapacityClickListener(ReportDrinkActivity activity, float ratio, int mode, int source) {
            this.activity = activity;
            this.ratio = ratio;
            this.mode = mode;
            this.source = source;
        }


        @Override
        public void onSingleClick(View view) {
            // 1: not finished yet, 2: counting down, 4: finished for today
            switch (activity.state) {
                // State 1 records nothing here. The drink is only added in CapacityCallback after
                // the server sync answers, which also calls reset() on this listener.
                case 1:
                    activity.taskModel.syncWithServer(new CapacityCallback(this));
                    break;
                case 4:
                    // States 4 and 2 show a toast and call reset() right away, because no server
                    // call is pending.
                    ToastUtil2.showToast(activity, R.string.habit_task_do_tomorrow);
                    reset();
                    break;
                case 2:
                    ToastUtil2.showToast(activity, R.string.habit_task_progress);
                    reset();
                    break;
            }
            // The ratio panel closes after every tap, whatever the state.
            if (activity.mRatioPanel.getVisibility() == View.VISIBLE) {
                activity.mRatioPanel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Each bound view gets its own listener instance, so its ratio, mode and source travel with it
     * to the callback.
     */
    public final void bindCapacityClick(View view, float ratio, int mode, int source) {
        view.setOnClickListener(new CapacityClickListener(this, ratio, mode, source));
    }

    /**
     * Must run after initView, because every observer writes to bound views or the fragments
     * created there. Without a drink task it shows a toast and finishes before registering any
     * observer.
     */
    public final void initData() {
        taskModel = TaskManager.getInstance().getDrinkTask();
        if (taskModel == null) {
            ToastUtil2.showToast(this, R.string.common_try_reset);
            finish();
            return;
        }
        DrinkManager.getInstance().getGoalData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer total) {
                // A new goal recomputes the fraction as total amount over goal. For example,
                // 1500/2000 gives 0.75. The float cast avoids integer division, which would give 0
                // here.
                float progress = (float) DrinkManager.getInstance().getTotalAmount() / total;
                ReportDrinkActivity.this.updateProgressText(progress);
            }
        });

        DrinkManager.getInstance().getProgress().observe(this, new Observer<Float>() {
            @Override
            public void onChanged(Float progress) {
                ReportDrinkActivity.this.updateProgressText(progress);
            }
        });
        DrinkManager.getInstance().getCupSizeData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer capacity) {
                // Refreshes the current-cup label from DrinkManager.getCupSize, then fills the max
                // label from the observed capacity, using ml or fl oz per the unit setting.
                ReportDrinkActivity.this.updateCapacityText();

                if (CacheManager2.instance.isUseUnitCmKg(getApplicationContext())) {
                    String format = getResources().getString(R.string.report_drink_capacity_ml);
                    mCupMaxCapacity.setText(String.format(format, capacity));
                } else {
                    String format = getResources().getString(R.string.report_drink_capacity_oz);
                    mCupMaxCapacity.setText(String.format(format, UnitUtil.mlToFlOz(capacity)));
                }

            }
        });

        taskModel.getStatusData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Stored for the click listener. The countdown label shows only in state 2.
                state = integer;
                if (integer != 2) {
                    mCountDownTx.setVisibility(View.GONE);
                } else {
                    mCountDownTx.setVisibility(View.VISIBLE);
                }
                // The progress fragment gets the task's info on every status change.
                if (progressFragment != null) {
                    progressFragment.updateTaskInfo(ReportDrinkActivity.this, taskModel.getTaskInfo());
                }
            }
        });


        taskModel.getCountdownData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // An empty string hides the countdown. A non-empty string shows it again even if a
                // status change hid it.
                if (TextUtils.isEmpty(s)) {
                    mCountDownTx.setVisibility(View.GONE);
                } else {
                    if (mCountDownTx.getVisibility() == View.GONE) {
                        mCountDownTx.setVisibility(View.VISIBLE);
                    }
                    // drop the hour part when the countdown is h:mm:ss
                    String[] splits = s.split(":");
                    if (splits.length > 2) {
                        // For example, "01:05:09" splits into three parts, so everything after the
                        // first colon is kept, giving "05:09". "05:09" has two parts and is shown
                        // as it is.
                        int hourIndex = s.indexOf(":");
                        s = s.substring(hourIndex + 1);
                    }

                    mCountDownTx.setText(s);
                }
            }
        });
    }


    /**
     * Shows the cup size in ml, or converted to fl oz, depending on the unit setting.
     */
    public final void updateCapacityText() {
        int capacity = DrinkManager.getInstance().getCupSize();

        if (CacheManager2.instance.isUseUnitCmKg(getApplicationContext())) {
            String format = getResources().getString(R.string.report_drink_capacity_ml);
            mDrinkCurrentCapacity.setText(String.format(format, capacity));
        } else {
            String format = getResources().getString(R.string.report_drink_capacity_oz);
            mDrinkCurrentCapacity.setText(String.format(format, UnitUtil.mlToFlOz(capacity)));
        }
    }

    public final void initView() {
        // Must come first, since every @BindView field used below and in initData is null until
        // bind runs.
        ButterKnife.bind(this);
        if (CacheManager2.instance.isUseUnitCmKg(getApplicationContext())) {
            mSingleMaxTitle.setText(R.string.report_drink_capacity_max);
        } else {
            mSingleMaxTitle.setText(R.string.report_drink_capacity_max_ol);
        }
        // Lookups by container id find fragments the manager restored after recreation; those are
        // shown, and missing ones are added. All of this happens in one commit.
        reportFragment = (DrinkReportFragment) getSupportFragmentManager().findFragmentById(R.id.report_drink_report);
        progressFragment = (DrinkProgressFragment) getSupportFragmentManager().findFragmentById(R.id.report_drink_progress_task);
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (reportFragment == null) {
            reportFragment = DrinkReportFragment.newInstance(0, 0);
            transaction.add(R.id.report_drink_report, reportFragment);
        } else {
            transaction.show(reportFragment);
        }
        if (progressFragment == null) {
            progressFragment = DrinkProgressFragment.newInstance();
            transaction.add(R.id.report_drink_progress_task, progressFragment);
        } else {
            transaction.show(progressFragment);
        }
        transaction.commit();
        // The drink button and the full option use ratio 1 and mode -1. Half, one third and
        // quarter use 0.5, 0.3333 and 0.25 with modes 2, 1 and 0. Every option passes source 1.
        bindCapacityClick(mDrink, 1, -1, 1);
        bindCapacityClick(mCapacityAll, 1, -1, 1);
        bindCapacityClick(mCapacityHalf, 0.5f, 2, 1);
        bindCapacityClick(mCapacityOneThird, 0.3333f, 1, 1);
        bindCapacityClick(mCapacityQuarter, 0.25f, 0, 1);

    }


    /**
     * onComplete and onSuccess both call reset() and record the drink with the listener's values.
     * onFailed shows the task model's toast for the error code, calls reset() and records nothing.
     */
    private static class CapacityCallback implements TaskCallback {

        private final CapacityClickListener clickListener;

        public CapacityCallback(CapacityClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onComplete() {
            clickListener.reset();
            DrinkManager.getInstance().addDrink(clickListener.ratio, clickListener.mode, clickListener.source);
        }

        @Override
        public void onFailed(int errorCode, String msg) {
            clickListener.activity.taskModel.showTaskToast(clickListener.activity, errorCode);
            clickListener.reset();

        }

        @Override
        public void onSuccess() {
            clickListener.reset();
            DrinkManager.getInstance().addDrink(clickListener.ratio, clickListener.mode, clickListener.source);
        }
    }

    /**
     * Order matters: the layout, then the view binding and fragments, then the observers. The
     * drink profile tag is sent only once, guarded by a stored flag, so later visits skip it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_drink);
        initView();
        initData();

        EventReporter.showDrinkPage(getApplicationContext());
        if (!HabitStatusCache.instance.isTagDrinkStatus(this)) {
            RangersAppLogHelper.setProfileDrinkTag();
            HabitStatusCache.instance.setTagDrinkStatus(this, true);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Back closes the screen. The info and capacity views open dialogs and report events. The
     * capacity-set view toggles the ratio panel.
     */
    @OnClick({R.id.drink_report_back, R.id.report_drink_record_info, R.id.report_cup_max_capacity, R.id.report_drink_capacity_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drink_report_back:
                finish();
                break;
            case R.id.report_drink_record_info:
                new DrinkRecordInfoDialog(this).show();
                EventReporter.clickDrinkRecord(getApplicationContext());
                break;
            case R.id.report_cup_max_capacity:
                new CupCapacityDialog(this).show();
                EventReporter.setCupCapacity(getApplicationContext());
                break;
            case R.id.report_drink_capacity_set:
                if (mRatioPanel.getVisibility() == View.VISIBLE) {
                    mRatioPanel.setVisibility(View.GONE);
                } else {
                    // Opening the panel always resets the selection to the full-cup option and
                    // clears the others.
                    mRatioPanel.setVisibility(View.VISIBLE);
                    mCapacityAll.setSelected(true);
                    mCapacityHalf.setSelected(false);
                    mCapacityOneThird.setSelected(false);
                    mCapacityQuarter.setSelected(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the chart each time the screen comes back to the foreground, so it reflects changes
     * made elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (reportFragment != null) {
            reportFragment.onUpdateChart(1, true);
        }

    }
}
