/*
 * Wires a DrinkReportFragment to its layout: the constructor finds each view by id and stores it
 * in the fragment, and it routes both arrow buttons' clicks to onViewClicked; unbind undoes all of
 * it.
 */
package com.pritedor.step.money.water.sweat.now.tracker.drink.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.third.echarts.EchartsView;

public class DrinkReportFragment_ViewBinding implements Unbinder {
    public DrinkReportFragment target;

    /**
     * Kept so unbind can detach the click listeners after the fragment's own fields are cleared.
     */
    public View prevButtonView;
    public View nextButtonView;

    public DrinkReportFragment_ViewBinding(final DrinkReportFragment target, View source) {
        this.target = target;

        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.lineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'lineChart'", EchartsView.class);
        target.tvMaxValue = Utils.findRequiredViewAsType(source, R.id.tv_max_value, "field 'tvMaxValue'", TextView.class);

        prevButtonView = Utils.findRequiredView(source, R.id.iv_pre, "field 'ivPre' and method 'onViewClicked'");
        target.ivPre = Utils.castView(prevButtonView, R.id.iv_pre, "field 'ivPre'", ImageView.class);
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive before its reset is
        // posted, so quick repeated taps on either arrow reach onViewClicked once.
        prevButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked(source);
            }
        });
        nextButtonView = Utils.findRequiredView(source, R.id.iv_next, "field 'ivNext' and method 'onViewClicked'");
        target.ivNext = Utils.castView(nextButtonView, R.id.iv_next, "field 'ivNext'", ImageView.class);
        nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked(source);
            }
        });
        target.tvChartTitle = Utils.findRequiredViewAsType(source, R.id.tv_chart_title, "field 'tvChartTitle'", TextView.class);
    }

    /**
     * Clears target before nulling the fragment's view fields, then removes the listeners from the
     * kept button views so the anonymous listeners no longer hold the fragment.
     */
    @Override
    public void unbind() {
        DrinkReportFragment target = this.target;
        this.target = null;

        target.tvDate = null;
        target.lineChart = null;
        target.tvMaxValue = null;
        target.ivPre = null;
        target.ivNext = null;
        target.tvChartTitle = null;

        prevButtonView.setOnClickListener(null);
        nextButtonView.setOnClickListener(null);

        prevButtonView = null;
        nextButtonView = null;
    }
}
