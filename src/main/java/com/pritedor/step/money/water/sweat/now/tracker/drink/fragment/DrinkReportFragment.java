/*
 * Shows a drinking-intake line chart in an EchartsView and lets the user step back and forward
 * through periods. initView binds the views, loads the axis labels and resets the shared
 * ReportOptions; when the chart page finishes loading, chartReady is set and refreshLineChart
 * draws the first period. Arrow clicks move options.offset by one period and redraw, and
 * updateNavButtons compares the neighbouring periods from computeDateRange with the stored date
 * range to decide which arrows work. The refreshing flag blocks clicks from creation until a
 * redraw completes.
 */
package com.pritedor.step.money.water.sweat.now.tracker.drink.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.drink.DrinkManager;
import com.pritedor.step.money.water.sweat.now.tracker.drink.DrinkRecord;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.BFragment;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;
import com.pritedor.step.money.water.sweat.now.tracker.step.db.StepDatabaseHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.echarts.EchartsOptionBuilder;
import com.pritedor.step.money.water.sweat.now.tracker.third.echarts.EchartsView;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.UnitUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DrinkReportFragment extends BFragment {
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.iv_pre)
    ImageView ivPre;
    @BindView(R.id.iv_next)
    ImageView ivNext;
    @BindView(R.id.lineChart)
    EchartsView lineChart;
    @BindView(R.id.tv_max_value)
    TextView tvMaxValue;
    @BindView(R.id.tv_chart_title)
    TextView tvChartTitle;

    /**
     * Shared mutable navigation state: the click handler edits offset here, and refreshLineChart
     * and updateNavButtons read it.
     */
    public ReportOptions options;
    public Object[] dayLabels;
    public Object[] weekLabels;

    public SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    public SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());

    public boolean chartReady = false;
    /**
     * Starts true, so arrow clicks are ignored until the first successful refreshLineChart sets it
     * false.
     */
    public boolean refreshing = true;
    public int pendingIndex = -1;

    public int dataType = 1;//tab 周 日 月 对应的是1 0 2

    /**
     * Stores both values in the arguments under the keys "timeInstance" and "dataType".
     */
    public static DrinkReportFragment newInstance(int timeInstance,int dataType) {
        Bundle args = new Bundle();
        args.putInt("timeInstance",timeInstance);
        args.putInt("dataType",dataType);
        DrinkReportFragment fragment = new DrinkReportFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Redraws with the current options only when force is true; otherwise the call does nothing.
     */
    public void onUpdateChart(int newType, boolean force) {

        if (force) {
            refreshLineChart(options);
            return;
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireArguments();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the chart and nulls the field, so a later refreshLineChart skips the drawing
        // block guarded by lineChart != null.
        if (lineChart != null) {
            lineChart.destroy();
            lineChart = null;
        }
    }

    @OnClick({R.id.iv_pre, R.id.iv_next})
    public void onViewClicked(View view) {
        if (refreshing) {
            // 表格刷新中不接受点击事件
            Log.d(" ReportFragment", "onViewClicked: 表格刷新中不接受点击事件");
            return;
        }
        switch (view.getId()) {
            case R.id.iv_pre:
                // offset 0 is the current period and each step moves one day, week or month by
                // rangeType, so going back makes it negative.
                if (options.canGoPrevious) {
                    options.offset = options.offset - 1;
                    refreshLineChart(options);
                } else {
                    ToastUtil2.showToast(getContext(), getString(R.string.in_the_end));
                }
                break;
            case R.id.iv_next:
                if (options.canGoNext) {
                    options.offset = options.offset + 1;
                    refreshLineChart(options);
                } else {
                    ToastUtil2.showToast(getContext(), getString(R.string.in_the_end));
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.drink_report_fragment;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);

        dayLabels = getResources().getStringArray(R.array.report_day_x);
        weekLabels = getResources().getStringArray(R.array.report_week_x);


        initOptions();

        lineChart.setBackgroundColor(Color.TRANSPARENT);
        // The chart takes options only after its page has loaded, so the first draw is started
        // from onPageFinished rather than from here.
        lineChart.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                chartReady = true;

                refreshLineChart(options);
            }
        });

    }

    /**
     * Fills nextRange and previousRange with the first and last day of the periods at offset+1 and
     * offset-1, as yyyyMMdd-style integers; returns without writing if either array is null or
     * shorter than two, and writes 0 to both slots for an unknown rangeType.
     */
    public final void computeDateRange(ReportOptions options,
                                  int[] nextRange, int[] previousRange) {

        if (nextRange == null || nextRange.length < 2) return;
        if (previousRange == null || previousRange.length < 2) return;

        int dayTime = RunService.getTodayDate();
        long now = System.currentTimeMillis();
        String s = String.valueOf(dayTime);
        // Splits today's date integer: the year is everything before the last four digits and the
        // month is the two digits before the day.
        int dateYear = Integer.parseInt(s.substring(0, s.length() - 4));
        Integer.parseInt(s.substring(s.length() - 2));
        int dateMonth = Integer.parseInt(s.substring(4, s.length() - 2));


        int tmpOffset;
        long time;


        tmpOffset = options.offset + 1;

        if (options.rangeType == 0) {
            time = now + 86400000L * tmpOffset;
            int newTime = RunService.toDateInt(time);
            nextRange[0] = nextRange[1] = newTime;

        } else if (options.rangeType == 1) {
            // i is the number of days since the week start; for i = 2 the period runs from 2 days
            // before now to 4 days after, shifted by 604800000 ms, one week, per offset step.
            int i = DateUtil.getWeekDay() - 1;
            int newTime = RunService.toDateInt(now - (86400000L * i) + (604800000L * tmpOffset));
            nextRange[0] = newTime;
            int i1 = RunService.toDateInt(now + (86400000L * (6 - i)) + (604800000L * tmpOffset));
            nextRange[1] = i1;
        } else if (options.rangeType == 2) {
            // Counts months from year zero so offsets carry across years: with dateMonth 12 and
            // tmpOffset 1 the total is Y*12 + 12, giving year Y+1 and month 1; with dateMonth 1
            // and tmpOffset -1 it is Y*12 - 1, giving year Y-1 and month 12.
            int year = (dateYear * 12 + dateMonth - 1 + tmpOffset) / 12;
            int month = (dateYear * 12 + dateMonth - 1 + tmpOffset) % 12 + 1;
            int daysInMonth = DateUtil.getDaysInMonth(year, month);
            String s1 = String.format("%02d", 1);
            // Concatenating the year, the zero-padded month and the day gives a yyyyMMdd integer
            // for the first and last day of that month.
            int part1 = Integer.parseInt(year + String.format("%02d", month) + s1);
            int part2 = Integer.parseInt(year + String.format("%02d", month) + String.format("%02d", daysInMonth));
            nextRange[0] = part1;
            nextRange[1] = part2;
        } else {
            nextRange[0] = nextRange[1] = 0;
        }

        tmpOffset = options.offset - 1;

        if (options.rangeType == 0) {
            time = now + tmpOffset * 86400000L;
            int newTime = RunService.toDateInt(time);
            previousRange[0] = previousRange[1] = newTime;
        } else if (options.rangeType == 1) {
            int i = DateUtil.getWeekDay() - 1;
            int newTime = RunService.toDateInt(now - (86400000L * i) + (604800000L * tmpOffset));
            previousRange[0] = newTime;
            int i1 = RunService.toDateInt(now + (86400000L * (6 - i)) + (604800000L * tmpOffset));
            previousRange[1] = i1;
        } else if (options.rangeType == 2) {
            int year = (dateYear * 12 + dateMonth - 1 + tmpOffset) / 12;
            int month = (dateYear * 12 + dateMonth - 1 + tmpOffset) % 12 + 1;
            int daysInMonth = DateUtil.getDaysInMonth(year, month);
            int part1 = Integer.parseInt(year + String.format("%02d", month) + String.format("%02d", 1));
            int part2 = Integer.parseInt(year + String.format("%02d", month) + String.format("%02d", daysInMonth));
            previousRange[0] = part1;
            previousRange[1] = part2;
        } else {
            previousRange[0] = previousRange[1] = 0;
        }
    }

    /**
     * Enables previous only if the earliest stored date is on or before the last day of the
     * previous period, and next only if the latest stored date is on or after the first day of the
     * next period; plain integer comparison orders yyyyMMdd-style values correctly.
     */
    public final void updateNavButtons(ReportOptions options) {
        int[] next = new int[2];
        int[] previous = new int[2];
        computeDateRange(options, next, previous);

        int[] existDatesRange = StepDatabaseHelper.getInstance(getActivity()).getDateRange();
        options.canGoPrevious = existDatesRange[0] <= previous[1];
        options.canGoNext = existDatesRange[1] >= next[0];

        // View updates are skipped once the views are unbound; ivNext is checked only through
        // ivPre, since both are bound together.
        if (ivPre != null) {
            ivPre.setClickable(options.canGoPrevious);
            ivPre.setAlpha(options.canGoPrevious ? 1F : 0.3F);
            ivNext.setClickable(options.canGoNext);
            ivNext.setAlpha(options.canGoNext ? 1F : 0.3F);
        }
    }

    /**
     * Reuses an existing options object so the reference held by the fragment stays the same, and
     * resets it to the current period of dataType with both arrows off until updateNavButtons
     * decides.
     */
    public final void initOptions() {

        if (options == null) options = new ReportOptions();
        options.rangeType = dataType;
        options.offset = 0;
        options.canGoPrevious = false;
        options.canGoNext = false;
        updateNavButtons(options);
    }

    /**
     * Returns early, leaving refreshing unchanged, when options is null, the activity is gone or
     * the chart page has not loaded; otherwise it sums intake per day, converts units if needed,
     * loads the chart and writes the date and max texts.
     */
    public final void refreshLineChart(ReportOptions options) {
        if (options == null) {
            Log.e(" ReportFragment", "refreshLineChart: error, options == null");
            return;
        }
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            Log.e(" ReportFragment", "refreshLineChart: error, isFinishing");
            return;
        }
        if (!chartReady) {
            Log.e(" ReportFragment", "refreshLineChart: chart unready, do not refresh");
            return;
        }

        refreshing = true;

        // 刷新按钮状态
        updateNavButtons(this.options);
        // Seven zero buckets, one per weekday; for a rangeType other than 1 they stay zero, label
        // stays null and the date text is empty.
        Integer[] dataY = new Integer[] { 0, 0, 0, 0, 0, 0, 0 };

        StringBuilder dateRangeHint = new StringBuilder();
        // 今天
        int dayTime = RunService.getTodayDate();
        long now = System.currentTimeMillis();
        String s = String.valueOf(dayTime);
        Integer.parseInt(s.substring(0, s.length() - 4));
        Integer.parseInt(s.substring(s.length() - 2));
        Integer.parseInt(s.substring(4, s.length() - 2));

        long start = now;
        long end = now;
        Object[] label = null;
        int maxIntakeCount = 0;

        // 根据不同的数据类型,生成表格的x轴数据
        if (options.rangeType == 1) {
            int dayOfWeek = DateUtil.getDayOfWeek() - 1;
            start = now - 86400000L * dayOfWeek + 604800000L * options.offset;
            end = now + 86400000L * (6 - dayOfWeek) + 604800000L * options.offset;
            label = weekLabels;
            int maxCoin = 0;
            List<DrinkRecord> records = DrinkManager.getInstance().getRecordsBetween(start, end);
            if (records == null || records.size() <= 0) {
                dataY = new Integer[] { 0, 0, 0, 0, 0, 0, 0 };
            } else {
                dataY = new Integer[] { 0, 0, 0, 0, 0, 0, 0 };

                for (DrinkRecord record : records) {
                    int value = record.amount;
                    // Each record is added to the bucket of its weekday (0 to 6), and maxCoin
                    // keeps the largest daily total; for example, 250 and 300 ml on the same day
                    // give a bucket of 550.
                    int dayOfTime = DateUtil.getWeekDayOf(new Date(record.time)) - 1;
                    dataY[dayOfTime] = dataY[dayOfTime] + value;
                    if (dataY[dayOfTime] > maxCoin) maxCoin = dataY[dayOfTime];
                }
                // The date range text is filled only when the week has records, so an empty week
                // shows a blank date.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
                dateRangeHint.append(simpleDateFormat.format(new Date(start)));
                dateRangeHint.append(" - ");
                dateRangeHint.append(simpleDateFormat.format(new Date(end)));
            }
            maxIntakeCount = maxCoin;

        }


        String unit = getString(R.string.report_drink_echart_unit);
        CacheManager2 instance = CacheManager2.instance;
        // When the setting is not metric, the unit label switches to fluid ounces and the max is
        // converted here; the buckets are converted below, inside the chart null check.
        if (!instance.isUseUnitCmKg(getContext())) {
            unit = getString(R.string.report_drink_echart_unit_oz);

             maxIntakeCount = UnitUtil.mlToFlOz(maxIntakeCount);
        }

        if (lineChart != null) {

            if (!instance.isUseUnitCmKg(getContext())) {
                for (int i = 0; i < dataY.length; i++) {
                    dataY[i] = UnitUtil.mlToFlOz(dataY[i]);
                }
            }
            String echartOptions = EchartsOptionBuilder.buildLineOptions(getContext(), label, dataY, unit, this.options.rangeType);
            lineChart.loadOptions(echartOptions);
            tvDate.setText(dateRangeHint.toString());

            // The first occurrence of the max_span text inside the formatted max string is
            // restyled with colour, a 12dp size and normal style.
            String maxHint = String.format(getString(R.string.max), maxIntakeCount);
            String s1 = getString(R.string.max_span);
            int st = maxHint.indexOf(s1);
            int dr = st + s1.length();

            SpannableStringBuilder spann = new SpannableStringBuilder();

            spann.append(maxHint);
            ForegroundColorSpan maxColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_text_habit_title));
            AbsoluteSizeSpan maxSizeSpan = new AbsoluteSizeSpan(DensityUtil.dp2px(getContext(), 12F));
            StyleSpan maxStyleSpan = new StyleSpan(Typeface.NORMAL);
            // 设置颜色
            spann.setSpan(maxColorSpan, st, dr, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // 设置大小
            spann.setSpan(maxSizeSpan, st, dr, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // 设置字体样式
            spann.setSpan(maxStyleSpan, st, dr, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvMaxValue.setText(spann);
        }

        // Clearing this flag lets arrow clicks through again.
        refreshing = false;
    }

    /**
     * rangeType 0, 1 and 2 select day, week and month ranges in computeDateRange; offset counts
     * periods from the current one; the two flags are set by updateNavButtons and read by the
     * click handler.
     */
    public static class ReportOptions {
        public int rangeType;
        public int offset;
        public boolean canGoPrevious;
        public boolean canGoNext;
    }

}
