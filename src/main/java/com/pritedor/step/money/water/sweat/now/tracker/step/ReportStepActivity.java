/*
 * Shows a step report screen: today's live count, distance, calories and walking time from a bound
 * RunService, plus a seven-day strip and a daily average built from StepDatabaseHelper rows.
 * onCreate sets the layout and binds the service when activity recognition is allowed. It then
 * calls initView, which binds views, registers with EventBus, draws the week, loads goal and
 * weight and attaches two fragments. Service callbacks feed updateStepDisplay on the main thread,
 * which fills the text fields and today's bar, and StepEvent messages redraw the week and refresh
 * the report fragment. todayIndex is set by updateWeekProgress and chooses the strip slot that
 * updateProgressBar writes, so the week must be drawn before the first live update.
 */
package com.pritedor.step.money.water.sweat.now.tracker.step;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.cache.HabitStatusCache;
import com.pritedor.step.money.water.sweat.now.tracker.drink.fragment.DataItemFragment;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.step.db.StepDatabaseHelper;
import com.pritedor.step.money.water.sweat.now.tracker.step.interfaces.StepDataListener;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.UnitUtil;
import com.pritedor.step.money.water.sweat.now.tracker.widget.RunDayProcessView;
import com.pritedor.step.money.water.sweat.now.tracker.widget.RunStepProcessView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportStepActivity extends BaseActivity {

    /**
     * Log tag passed to LogUtil2.debug by the step listener, updateStepDisplay and onMessageEvent.
     */
    public final String tag = "ReportStepActivity";
    @BindView(R.id.step_report_back)
    ImageView mBack;
    @BindView(R.id.report_step_progress)
    RunStepProcessView mStepProgress;
    @BindView(R.id.report_step_value)
    TextView mStepValue;
    @BindView(R.id.report_step_goal)
    TextView mStepGoal;
    @BindView(R.id.report_step_distance_value)
    TextView mStepDistance;
    @BindView(R.id.report_step_kcal_value)
    TextView mStepKal;
    @BindView(R.id.report_step_time_value)
    TextView mStepTime;
    @BindView(R.id.report_step_report)
    FrameLayout mStepReport;
    @BindView(R.id.report_step_daily_average)
    TextView mDailyAverage;
    /**
     * The three arrays are indexed by strip slot: slot 0 holds the views with the _7 ids and slot
     * i (1 to 6) the views with the _i ids, so today lands in slot mapToWeekSlot(todayIndex).
     */
    @BindViews({R.id.report_step_process_7, R.id.report_step_process_1,
            R.id.report_step_process_2, R.id.report_step_process_3,
            R.id.report_step_process_4, R.id.report_step_process_5,
            R.id.report_step_process_6})
    RunDayProcessView[] mWeekProgress;
    @BindViews({R.id.report_step_process_icon_7, R.id.report_step_process_icon_1,
            R.id.report_step_process_icon_2, R.id.report_step_process_icon_3,
            R.id.report_step_process_icon_4, R.id.report_step_process_icon_5,
            R.id.report_step_process_icon_6})
    ImageView[] mWeekStatus;
    @BindViews({R.id.report_step_process_week_7, R.id.report_step_process_week_1,
            R.id.report_step_process_week_2, R.id.report_step_process_week_3,
            R.id.report_step_process_week_4, R.id.report_step_process_week_5,
            R.id.report_step_process_week_6})
    TextView[] mWeeksText;

    /**
     * Passed as the data type to DataItemFragment.updateData on resume and on each StepEvent;
     * nothing shown here changes it from 0.
     */
    public int dataPage = 0;
    public DataItemFragment reportFragment;
    /**
     * Set by updateWeekProgress to one less than DateUtil.getDayOfWeek(); updateProgressBar maps
     * it to today's slot.
     */
    public int todayIndex = 0;
    public StepProgressFragment progressFragment;
    public RunService runService;
    public boolean serviceBound;
    /**
     * Last count given to updateStepDisplay, reused by onResume to refresh the progress fragment.
     */
    public int stepValue = 0;
    /**
     * Loaded in initView from loadTarget and used as the divisor for today's progress.
     */
    public int stepGoal = 0;
    public float stepLength = 0;
    /**
     * Body weight from loadWeight in initView, passed to StepCalculator.calcCalories.
     */
    public float weight = 0;
    /**
     * On connect, takes the service from its LocalBinder, registers a step listener and shows the
     * current count at once, so the screen does not wait for the next step. Any exception, such as
     * a binder of another type, is swallowed and leaves the display as it was.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                runService = ((RunService.LocalBinder) service).getService();

                // toString() here resolves to the connection object itself, so this key equals the
                // serviceConnection.toString() that unbindRunService uses to clear the listener.
                runService.registerStepListener(toString(), new StepDataListener() {
                    @Override
                    public void onStepData(final int s, int g) {
                        LogUtil2.debug(tag, "数据更新 = " + s + "," + g);
                        // The update is posted to the main thread because it touches views; the
                        // thread the callback arrives on is decided by RunService.
                        HandlerUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                updateStepDisplay(s);
                            }
                        });
                    }
                });

                updateStepDisplay(runService.getStepCount());
            } catch (Exception ignored) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a context that is not an activity,
     * such as a service or the application.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ReportStepActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Draws the seven-day strip and the daily average from one database read over the window.
     * Example: todayIndex 2 gives start = now minus 3 days and end = now plus 3 days, so slot 0 is
     * three days ago, slot 3 is today and slot 6 is three days ahead.
     */
    public final void updateWeekProgress() {
        long now = System.currentTimeMillis();
        todayIndex = DateUtil.getDayOfWeek() - 1;
        // Seven shown days; today sits in slot (todayIndex + 1) % 7
        long start = now - (todayIndex + 1) * 86400000L;
        long end = now + (6 - todayIndex - 1) * 86400000L;
        // With todayIndex 6 the usual formula would put today at slot 7, past the array, so the
        // window restarts at now and today takes slot 0, matching mapToWeekSlot(6) = 0.
        if (todayIndex >= 6) {
            start = now;
            end = now + 6 * 86400000L;
        }

        int startDay = RunService.getDayKey(start);
        int endDay = RunService.getDayKey(end);
        long dayDurMillis;
        List<StepData> pastSteps = null;
        pastSteps = StepDatabaseHelper.getInstance(getApplicationContext())
                .getStepDataBetween(startDay, endDay);

        int stepSum = 0;
        int dayCount = 0;
        int curIndex = 0;
        float progress;
        // Walks slots from 6 down to 0, from the latest day to the earliest, while curIndex moves
        // forward through the rows. A row is therefore matched only when the list runs newest
        // first with at most one row per day. A row whose date fits the current slot is consumed;
        // otherwise the slot gets zero progress and the cursor waits.
        for (int i = 6; i >= 0; i--) {
            dayDurMillis = i * 86400000L;
            long dayOfTest = start + dayDurMillis;
            int queryDay = RunService.getDayKey(dayOfTest);
            if (pastSteps != null && curIndex < pastSteps.size()
                    && pastSteps.get(curIndex).getDate() == queryDay) {
                StepData curStep = pastSteps.get(curIndex);
                int step = (Integer) curStep.getStep();
                stepSum = stepSum + step;
                dayCount++;
                // Progress is the day's steps over that row's own stored target, so a past day
                // keeps the goal it had; 3000 of 6000 gives 0.5, and values above 1 are passed on
                // as they are.
                progress = (float) step * 1.0f / curStep.getTarget();
                mWeekProgress[i].setProcess(progress);
                curIndex++;
            } else {
                progress = 0;
                mWeekProgress[i].setProcess(progress);
            }

            int progressColor;
            int bgColor;
            int textColor;
            int updateTodayIndex = mapToWeekSlot(todayIndex);
            bgColor = getResources().getColor(R.color.report_step_progress_bg);
            progressColor = getResources().getColor(R.color.report_step_progress_bg);
            // Slots after today keep the background colour, today's slot gets the today colour and
            // a bold label, and earlier slots get the before colour plus a status icon.
            if (updateTodayIndex < i) {
                progressColor = getResources().getColor(R.color.report_step_progress_bg);
            } else if (updateTodayIndex == i) {
                progressColor = getResources().getColor(R.color.report_step_progress_today);
                textColor = getResources().getColor(R.color.common_text_habit_title);
                mWeeksText[i].setTextColor(textColor);
                mWeeksText[i].setTypeface(Typeface.defaultFromStyle(updateTodayIndex == i ? Typeface.BOLD : Typeface.NORMAL));
            } else {
                progressColor = getResources().getColor(R.color.report_step_progress_before);
                // Only progress of 1 or more shows the full icon; anything lower, including a day
                // with no row, shows the quarter icon.
                if (progress <= 0.25) {
                    mWeekStatus[i].setImageResource(R.drawable.ic_step_progress_quater);
                } else if (progress > 0.25 && progress < 1) {
                    mWeekStatus[i].setImageResource(R.drawable.ic_step_progress_quater);
                } else {
                    mWeekStatus[i].setImageResource(R.drawable.ic_step_progress_all);
                }
            }

            mWeekProgress[i].setProcessColor(progressColor);
            mWeekProgress[i].setBackgroundColor(bgColor);
        }

        // Integer average over days that had a row, so missing days do not pull it down: rows of
        // 4000, 6000 and 5000 give 15000 / 3 = 5000; with no rows it shows 0.
        int averageStep = dayCount <= 0 ? 0 : (stepSum / dayCount);
        String averagePre = String.format(getString(R.string.report_step_daily_avg),
                averageStep);
        String unitSpan = getString(R.string.report_step_daily_avg_span);
        // Finds the unit text inside the formatted sentence so that only that part gets the title
        // colour, 12dp size and normal style.
        int unitIndex = averagePre.indexOf(unitSpan);
        int spanLength = unitIndex + unitSpan.length();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(averagePre);
        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(getResources().getColor(R.color.common_text_habit_title));

        AbsoluteSizeSpan absoluteSizeSpan =
                new AbsoluteSizeSpan(DensityUtil.dp2px(getApplicationContext(), 12.0F));

        StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);

        spannableStringBuilder.setSpan(foregroundColorSpan, unitIndex, spanLength,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableStringBuilder.setSpan(absoluteSizeSpan, unitIndex, spanLength,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableStringBuilder.setSpan(styleSpan, unitIndex, spanLength,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mDailyAverage.setText(spannableStringBuilder);

    }


    /**
     * Binds RunService straight away unless activity recognition is denied; it does not ask for
     * the permission itself, and onRequestPermissionsResult binds later when request code 1000
     * returns a grant.
     */
    public final void requestActivityPermission() {
        if (!isActivityRecognitionDenied()) {
            bindRunService();
        }
    }

    /**
     * True only on Android 10 (Q) or later while ACTIVITY_RECOGNITION is not granted; earlier
     * versions have no runtime grant for it and always get false.
     */
    public final boolean isActivityRecognitionDenied() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Removes the step listener by registering null under the key used at connect time, then
     * unbinds. It acts only when bindService reported success, and skips the listener step if the
     * connection never arrived.
     */
    public final void unbindRunService() {
        if (serviceBound) {
            if (runService != null) {
                runService.registerStepListener(serviceConnection.toString(), null);
            }
            unbindService(serviceConnection);
        }
    }

    /**
     * Renders one live count: the number, distance, walking time, calories, today's bars and the
     * progress fragment. It returns early once the activity is finishing or destroyed, and any
     * exception is printed and stops the remaining fields from updating.
     */
    public final void updateStepDisplay(final int value) {

        try {
            if (isActivityGone()) {
                return;
            }
            stepValue = value;
            LogUtil2.debug(tag, "current step value" + stepValue);
            if (mStepValue != null) {
                mStepValue.setText(NumberUtil.formatInt(stepValue));
            }
            StepDatabaseHelper databaseHelper = StepDatabaseHelper.getInstance(getApplicationContext());
            float stepLength;
            // This local stepLength shadows the field; in auto mode it comes from getHeightPx,
            // otherwise from the stored step length.
            if (databaseHelper.isStepLengthAuto()) {
                stepLength = databaseHelper.getHeightPx();
            } else {
                stepLength = databaseHelper.loadStepLength();
            }

            // Step length times steps goes to StepCalculator.calcDistance, and the result is shown
            // as km or converted to miles depending on the unit setting.
            float runLength = stepLength * stepValue;

            float distanceByCm = StepCalculator.calcDistance(runLength);
            if (CacheManager2.instance.isUseUnitCmKg(getApplicationContext())) {
                String distanceByCmStr = String.format(getString(R.string.report_step_km),
                        distanceByCm);

                mStepDistance.setText(highlightUnitSpan(distanceByCmStr, "km"));
            } else {
                float miles = UnitUtil.kmToMiles(distanceByCm);
                String distanceByCmStr = String.format(getString(R.string.report_step_mile),
                        miles);
                mStepDistance.setText(highlightUnitSpan(distanceByCmStr, "mi"));
            }

            // The time string is styled by the unit letters it contains, tried in the order h with
            // d, h with m, m with s, then s alone; a string with none of these leaves the previous
            // text in place.
            int seconds = StepCalculator.toSeconds(runService.getStepDuration());
            String timeI2S = StepCalculator.formatDuration(seconds);

            if (timeI2S.contains("h") && timeI2S.contains("d")) {
                mStepTime.setText(highlightTimeSpans(timeI2S, "h", "d"));
            } else if (timeI2S.contains("h") && timeI2S.contains("m")) {
                mStepTime.setText(highlightTimeSpans(timeI2S, "h", "m"));
            } else if (timeI2S.contains("m") && timeI2S.contains("s")) {
                mStepTime.setText(highlightTimeSpans(timeI2S, "m", "s"));
            } else if (timeI2S.contains("s")) {
                mStepTime.setText(highlightUnitSpan(timeI2S, "s"));
            }

            // Uses the weight loaded in initView; after roundValue the cast to int drops any
            // remaining fraction, so the label shows whole kcal.
            float calc = StepCalculator.calcCalories(weight, stepLength, stepValue);

            float kcal = StepCalculator.roundValue(calc);
            String kcalStr = String.format(getString(R.string.report_step_kcal),
                    (int)kcal);

            mStepKal.setText(highlightUnitSpan(kcalStr, "kcal"));

            // stepGoal comes from initView; a goal of 0 or less shows empty progress.
            updateProgressBar(stepValue, stepGoal);

            updateProgressFragment(progressFragment, stepValue);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Null check covers the time before initView has found or created the fragment.
     */
    public final void updateProgressFragment(StepProgressFragment progressItemFragment, int value) {
        if (progressItemFragment != null) {
            progressItemFragment.submitSteps(value);
        }
    }

    public final void updateDataFragment(DataItemFragment dataItemFragment, int dataType,
                                         boolean checkUpdate) {
        if (dataItemFragment != null) {
            dataItemFragment.updateData(dataType, checkUpdate);
        }
    }

    /**
     * Divides value by goal as floats, so 4500 of 6000 gives 0.75, and puts the result on both the
     * big ring and today's slot in the week strip.
     */
    public final void updateProgressBar(int value, int goal) {

        float progress;

        if (goal <= 0) {
            progress = 0;
        } else {
            progress = value * 1.0f / goal;
        }

        int update = mapToWeekSlot(todayIndex);
        mWeekProgress[update].setProcess(progress);
        mStepProgress.setProcess(progress);
        mStepProgress.setBackgroundColor(getResources().getColor(R.color.report_step_progress_bg));
    }


    /**
     * Maps todayIndex to a strip slot: 0 goes to 1, 5 goes to 6, and 6 wraps to 0, matching the
     * window laid out by updateWeekProgress.
     */
    public final int mapToWeekSlot(int todayIndex) {
        return (todayIndex + 1) % 7;

    }

    public final void initView() {
        // Binding needs the content view to exist, which is why onCreate calls setContentView
        // before initView.
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; EventBus throws if the same subscriber registers
        // twice.
        EventBus.getDefault().register(this);
        updateWeekProgress();

        stepGoal = StepDatabaseHelper.getInstance(getApplicationContext()).loadTarget();
        String stepGoalStr = NumberUtil.formatInt(stepGoal);
        mStepGoal.setText(String.format(getString(R.string.report_step_goal),
                stepGoalStr));

        stepLength = StepDatabaseHelper.getInstance(getApplicationContext()).loadHeight();
        weight = StepDatabaseHelper.getInstance(getApplicationContext()).loadWeight();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments are first looked up by container id, so ones the fragment manager restored
        // after recreation are shown again instead of being added a second time.
        if (reportFragment == null) {
            reportFragment = (DataItemFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.report_step_report);
        }
        if (progressFragment == null) {
            progressFragment = (StepProgressFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.report_step_progress_task);
        }

        if (reportFragment == null) {
            reportFragment = DataItemFragment.newInstance(0, 0);
            transaction.add(R.id.report_step_report, reportFragment);
        } else {
            transaction.show(reportFragment);
        }

        if (progressFragment == null) {
            progressFragment = StepProgressFragment.newInstance();
            transaction.add(R.id.report_step_progress_task, progressFragment);
        } else {
            transaction.show(progressFragment);
        }

        transaction.commit();

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_step);
        requestActivityPermission();
        initView();
        // Reports a page-view event each time the screen is created.
        EventReporter.showStepPage(getApplicationContext());
        HabitStatusCache cache = HabitStatusCache.instance;
        // The profile tag is sent only while the cached flag is unset, and the flag is set right
        // after, so later visits skip it.
        if (!cache.isTagStepStatus(this)) {
            RangersAppLogHelper.setProfileStepTag();
            cache.setTagStepStatus(this, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unbinding after EventBus clears the service listener, so no step callback reaches this
        // destroyed activity.
        unbindRunService();
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StepEvent event) {
        LogUtil2.debug(tag, "event.type=" + event.type);
        // The stored rows changed: refresh the week strip and the report chart from them.
        updateWeekProgress();
        updateDataFragment(reportFragment, dataPage, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1000 is handled; other codes pass through with no action.
        switch (requestCode) {
            case 1000: {
                // Set once ACTIVITY_RECOGNITION is found granted, at which point the service is
                // bound and the scan stops.
                boolean hasPermissionDismiss = false;

                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.ACTIVITY_RECOGNITION)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            bindRunService();
                            hasPermissionDismiss = true;
                            break;
                        }
                    }
                }
                // Without a grant, a dialog offers to open this app's details page in system
                // settings; it is skipped while the activity is finishing.
                if (!hasPermissionDismiss) {
                    if (!isFinishing()) {
                        new AlertDialog.Builder(this)
                                .setMessage(R.string.report_permission_granted_hint)
                                .setNegativeButton(R.string.common_cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                            }
                                        })
                                .setPositiveButton(R.string.goto_set,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // When the rationale check returns false, the
                                                // settings page for this package opens in a new
                                                // task; otherwise only the denial check runs again
                                                // and its result is not used.
                                                if (!ActivityCompat.shouldShowRequestPermissionRationale(ReportStepActivity.this,
                                                        "PermissionChecker.PERMISSION_GRANTED")) {
                                                    Intent intent = new Intent();
                                                    intent.setAction(
                                                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package",
                                                            getApplicationContext().getPackageName(), null);
                                                    intent.setData(uri);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                } else {
                                                    isActivityRecognitionDenied();
                                                }
                                            }
                                        })
                                .create().show();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on each return to the screen, since rows or the count may have changed while
        // it was hidden.
        updateDataFragment(reportFragment, dataPage, true);
        updateProgressFragment(progressFragment, stepValue);

    }

    /**
     * isDestroyed needs API 17 or later.
     */
    public final boolean isActivityGone() {
        return isFinishing() || isDestroyed();
    }

    /**
     * Posts the bind through HandlerUtil.runOnMain and checks again that the activity is alive
     * when it runs. BIND_AUTO_CREATE starts the service if it is not running, and serviceBound
     * keeps bindService's result so unbindRunService unbinds only after a successful bind.
     */
    public final void bindRunService() {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                } else {
                    Intent intent = new Intent(getApplicationContext(), RunService.class);
                    ReportStepActivity app = ReportStepActivity.this;
                    app.serviceBound = app.bindService(intent, serviceConnection,
                            Context.BIND_AUTO_CREATE);
                }
            }
        });
    }

    /**
     * Colours and enlarges to 14dp the first occurrence of unitStr; for a text such as "1.25 km"
     * the span covers indexes 5 to 7.
     */
    public final SpannableStringBuilder highlightUnitSpan(String originStr, String unitStr) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(originStr);
        int start = originStr.indexOf(unitStr);
        int end = start + unitStr.length();

        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(getResources().getColor(R.color.report_step_unit));
        spannableStringBuilder.setSpan(foregroundColorSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        AbsoluteSizeSpan absoluteSizeSpan =
                new AbsoluteSizeSpan(com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil.dp2px(getApplicationContext(),
                        14.0F));
        spannableStringBuilder.setSpan(absoluteSizeSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableStringBuilder;

    }

    /**
     * Gives the same styling to two units, each at its first occurrence; for "1h 5m" the h span is
     * 1 to 2 and the m span is 4 to 5. The two span flags differ only in how text inserted at a
     * span's edges would be absorbed.
     */
    public final SpannableStringBuilder highlightTimeSpans(String timeStr, String unitStr0,
                                                           String unit1) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(timeStr);
        int start0 = timeStr.indexOf(unitStr0);
        int end0 = start0 + unitStr0.length();

        int start1, end1;

        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(getResources().getColor(R.color.report_step_unit));
        spannableStringBuilder.setSpan(foregroundColorSpan, start0, end0,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan absoluteSizeSpan =
                new AbsoluteSizeSpan(com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil.dp2px(getApplicationContext(),
                        14.0F));
        spannableStringBuilder.setSpan(absoluteSizeSpan, start0, end0,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        start1 = timeStr.indexOf(unit1);
        end1 = start1 + unit1.length();
        ForegroundColorSpan foregroundColorSpan1 =
                new ForegroundColorSpan(getResources().getColor(R.color.report_step_unit));
        spannableStringBuilder.setSpan(foregroundColorSpan1, start1, end1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        AbsoluteSizeSpan absoluteSizeSpan1 =
                new AbsoluteSizeSpan(com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil.dp2px(getApplicationContext(),
                        14.0F));
        spannableStringBuilder.setSpan(absoluteSizeSpan1, start1, end1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableStringBuilder;
    }

}
