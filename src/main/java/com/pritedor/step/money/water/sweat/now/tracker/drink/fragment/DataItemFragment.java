/*
 * Keeps the chart's period as a type and an offset. refreshChart turns them into a start and end
 * day, reads that span's rows from StepDatabaseHelper, folds them into seven chart points, and
 * hands these to the EchartsView along with the date caption, the largest point and the arrow
 * states. Drawing waits until the chart page has loaded: the WebViewClient sets chartReady and
 * triggers the first draw, while the arrows and updateData only change the period and redraw.
 */
package com.pritedor.step.money.water.sweat.now.tracker.drink.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.BFragment;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;
import com.pritedor.step.money.water.sweat.now.tracker.step.StepData;
import com.pritedor.step.money.water.sweat.now.tracker.step.db.StepDatabaseHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.echarts.EchartsOptionBuilder;
import com.pritedor.step.money.water.sweat.now.tracker.third.echarts.EchartsView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Step chart of the step report, drawn from the stored table_step rows. dataType 0 shows one day
 * (steps so far at every fourth hour), any other value one week (steps per day, Sunday first).
 * The arrows move one day or week back or forth within the stored dates.
 */
public class DataItemFragment extends BFragment {

    public TextView tvDate;
    public TextView tvMaxValue;
    public TextView tvChartTitle;
    public ImageView ivPre;
    public ImageView ivNext;
    public EchartsView lineChart;

    /**
     * 0 selects the day chart and any other value the week chart; read from the arguments in
     * onCreate.
     */
    public int dataType;
    /** 0 is the current day or week, -1 the one before. */
    public int offset;
    /**
     * False until the chart page finishes loading; refreshChart draws nothing while it is false.
     */
    public boolean chartReady;

    public static DataItemFragment newInstance(int timeInstance, int dataType) {
        Bundle args = new Bundle();
        args.putInt("timeInstance", timeInstance);
        args.putInt("dataType", dataType);
        DataItemFragment fragment = new DataItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataType = requireArguments().getInt("dataType");
    }

    @Override
    public int getLayoutId() {
        return R.layout.drink_report_fragment;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        tvDate = view.findViewById(R.id.tv_date);
        tvMaxValue = view.findViewById(R.id.tv_max_value);
        tvChartTitle = view.findViewById(R.id.tv_chart_title);
        ivPre = view.findViewById(R.id.iv_pre);
        ivNext = view.findViewById(R.id.iv_next);
        lineChart = view.findViewById(R.id.lineChart);
        tvChartTitle.setText(R.string.label_step_report_title);
        ivPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the period changes here; refreshChart re-reads the rows and updates both
                // arrows.
                offset--;
                refreshChart();
            }
        });
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offset++;
                refreshChart();
            }
        });
        lineChart.setBackgroundColor(Color.TRANSPARENT);
        lineChart.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Set before the redraw so that refreshChart's first guard passes.
                chartReady = true;
                refreshChart();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view gets a new WebView, so drawing has to wait for that page to load again.
        chartReady = false;
        if (lineChart != null) {
            lineChart.destroy();
            lineChart = null;
        }
    }

    /**
     * Switches to dataType at the current period; checkUpdate redraws at once.
     */
    public void updateData(int dataType, boolean checkUpdate) {
        if (this.dataType != dataType) {
            this.dataType = dataType;
            // Returns to the current period, because offset counts days in one mode and weeks in
            // the other.
            offset = 0;
        }
        if (checkUpdate) {
            refreshChart();
        }
    }

    public final void refreshChart() {
        // Skips the draw before the page has loaded, after the view is gone, or while the fragment
        // is detached.
        if (!chartReady || lineChart == null || getContext() == null) {
            return;
        }
        StepDatabaseHelper db = StepDatabaseHelper.getInstance(getContext());
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        boolean day = dataType == 0;
        if (day) {
            start.add(Calendar.DAY_OF_MONTH, offset);
        } else {
            // Moves back to Sunday, then by whole weeks. On a Wednesday DAY_OF_WEEK is 4, so
            // offset 0 adds -3 and offset -1 adds -10, the Sunday before.
            start.add(Calendar.DAY_OF_MONTH, 1 - start.get(Calendar.DAY_OF_WEEK) + 7 * offset);
        }
        Calendar end = (Calendar) start.clone();
        // A day spans a single key; a week runs from its Sunday to Saturday.
        end.add(Calendar.DAY_OF_MONTH, day ? 0 : 6);
        int startKey = RunService.getDayKey(start.getTimeInMillis());
        int endKey = RunService.getDayKey(end.getTimeInMillis());
        List<StepData> rows = db.getStepDataBetween(startKey, endKey);

        // Seven slots fit both modes: a week's seven days, or the day's points at hours 0, 4, 8,
        // 12, 16, 20 and 24. Slots with no matching row stay 0.
        Integer[] values = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        int max = 0;
        if (rows != null) {
            for (StepData row : rows) {
                if (day) {
                    // Steps so far at 0:00, 4:00 ... 24:00.
                    Object[] hourly = row.getExtras();
                    int total = 0;
                    for (int hour = 0; hour < 24 && hourly != null; hour++) {
                        // Keeps a running total over the hourly counts: after hours 0 to 3 it
                        // lands in slot 1 and after hours 20 to 23 in slot 6, so slot 0 (midnight)
                        // stays 0.
                        total += (Integer) hourly[hour];
                        if ((hour + 1) % 4 == 0) {
                            values[(hour + 1) / 4] = total;
                        }
                    }
                } else {
                    // Sunday (1) goes to slot 0 and Saturday (7) to slot 6.
                    int index = dayOfWeek(row.getDate()) - 1;
                    values[index] = row.getStep() instanceof Integer ? (Integer) row.getStep() : 0;
                }
            }
        }
        for (Integer value : values) {
            max = Math.max(max, value);
        }

        Object[] labels = getResources().getStringArray(day ? R.array.report_day_x : R.array.report_week_x);
        lineChart.loadOptions(EchartsOptionBuilder.buildLineOptions(getContext(), labels, values,
                getString(R.string.report_step_daily_avg_span), day ? 0 : 1));
        SimpleDateFormat format = new SimpleDateFormat("MMM d", Locale.getDefault());
        // Shows one date for a day and start - end for a week, each as abbreviated month and day.
        tvDate.setText(day ? format.format(start.getTime())
                : format.format(start.getTime()) + " - " + format.format(end.getTime()));
        tvMaxValue.setText(String.format(getString(R.string.max), max));

        // The arrows only lead to periods that can hold stored rows.
        int[] range = db.getDateRange();
        // A stored date earlier than this period's first key enables the back arrow, and one later
        // than its last key enables the forward arrow. A disabled arrow is dimmed and ignores
        // taps.
        boolean canGoPrevious = range != null && range[0] < startKey;
        boolean canGoNext = range != null && range[1] > endKey;
        ivPre.setEnabled(canGoPrevious);
        ivPre.setAlpha(canGoPrevious ? 1F : 0.3F);
        ivNext.setEnabled(canGoNext);
        ivNext.setAlpha(canGoNext ? 1F : 0.3F);
    }

    /**
     * Calendar.DAY_OF_WEEK (1 = Sunday) of a yyyyMMdd date.
     */
    public static int dayOfWeek(int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months count from 0, hence the - 1; clear() first zeroes the time fields.
        calendar.set(date / 10000, (date / 100) % 100 - 1, date % 100);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
