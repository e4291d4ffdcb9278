/*
 * Looks up each view of the drink report layout once in the constructor and stores it in the
 * activity's fields. Four clickable views get a debouncing click listener that forwards the tapped
 * view to ReportDrinkActivity.onViewClicked, which can tell them apart by id. unbind later clears
 * those fields and listeners so neither keeps the activity's views alive.
 */
package com.pritedor.step.money.water.sweat.now.tracker.drink;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.drink.widget.CustomCup;

/**
 * Binds the drink report's views and routes the back, record, cup size and capacity-set views to
 * onViewClicked.
 */
public class ReportDrinkActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and the first unbind; unbind uses null here to detect a second
     * call.
     */
    public ReportDrinkActivity target;

    /**
     * Kept only so that unbind can remove the click listeners from exactly these views.
     */
    public View backView;
    public View recordInfoView;
    public View cupMaxCapacityView;
    public View capacitySetView;

    public ReportDrinkActivity_ViewBinding(final ReportDrinkActivity target, View source) {
        this.target = target;

        // findRequiredView throws with the quoted description when the layout lacks the id, so a
        // missing view fails at bind time rather than later as a null field.
        backView = Utils.findRequiredView(source, R.id.drink_report_back, "field 'mBack' and method 'onViewClicked'");
        // castView checks that the found view is an ImageView before storing it, and fails with
        // the field name if the type differs.
        target.mBack = Utils.castView(backView, R.id.drink_report_back, "field 'mBack'", ImageView.class);
        // DebouncingOnClickListener ignores further taps until the main thread has handled the
        // current one, so a quick double tap runs onViewClicked once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked(source);
            }
        });
        recordInfoView = Utils.findRequiredView(source, R.id.report_drink_record_info, "field 'mRecordInfo' and method 'onViewClicked'");
        // Stored as a plain View, so no cast is needed.
        target.mRecordInfo = recordInfoView;
        recordInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked(source);
            }
        });
        // Views without a listener are only looked up, and typed through findRequiredViewAsType
        // where a specific class is needed.
        target.mDrink = Utils.findRequiredView(source, R.id.drink_report_drink, "field 'mDrink'");
        target.mWaveBezierView = Utils.findRequiredViewAsType(source, R.id.report_cup_wave_bezier, "field 'mWaveBezierView'", CustomCup.class);
        target.mDrinkCurrentCapacity = Utils.findRequiredViewAsType(source, R.id.report_drink_capacity_value, "field 'mDrinkCurrentCapacity'", TextView.class);
        target.mCurrentFinished = Utils.findRequiredViewAsType(source, R.id.report_drink_finish_target, "field 'mCurrentFinished'", TextView.class);
        // Same lookup, cast and listener pattern as the back arrow, here for the cup size label.
        cupMaxCapacityView = Utils.findRequiredView(source, R.id.report_cup_max_capacity, "field 'mCupMaxCapacity' and method 'onViewClicked'");
        target.mCupMaxCapacity = Utils.castView(cupMaxCapacityView, R.id.report_cup_max_capacity, "field 'mCupMaxCapacity'", TextView.class);
        cupMaxCapacityView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked(source);
            }
        });
        target.mDrinkProgress = Utils.findRequiredViewAsType(source, R.id.report_drink_progress, "field 'mDrinkProgress'", FrameLayout.class);
        target.mDrinkProgressValue = Utils.findRequiredViewAsType(source, R.id.report_drink_progress_value, "field 'mDrinkProgressValue'", TextView.class);
        target.mDrinkReport = Utils.findRequiredViewAsType(source, R.id.report_drink_report, "field 'mDrinkReport'", FrameLayout.class);
        target.mCapacityLayout = Utils.findRequiredView(source, R.id.report_drink_capacity_layout, "field 'mCapacityLayout'");
        target.mCapacityOneThird = Utils.findRequiredViewAsType(source, R.id.report_capacity_one_third, "field 'mCapacityOneThird'", TextView.class);
        target.mCapacityHalf = Utils.findRequiredViewAsType(source, R.id.report_capacity_half, "field 'mCapacityHalf'", TextView.class);
        target.mCapacityQuarter = Utils.findRequiredViewAsType(source, R.id.report_capacity_quarter, "field 'mCapacityQuarter'", TextView.class);
        target.mCapacityAll = Utils.findRequiredViewAsType(source, R.id.report_capacity_all, "field 'mCapacityAll'", TextView.class);
        target.mCountDownTx = Utils.findRequiredViewAsType(source, R.id.report_drink_count_down, "field 'mCountDownTx'", TextView.class);
        target.mSingleMaxTitle = Utils.findRequiredViewAsType(source, R.id.report_progress_single_max_title, "field 'mSingleMaxTitle'", TextView.class);
        // Stored as a plain View and wired to onViewClicked like the others.
        capacitySetView = Utils.findRequiredView(source, R.id.report_drink_capacity_set, "field 'mCapacitySet' and method 'onViewClicked'");
        target.mCapacitySet = capacitySetView;
        capacitySetView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked(source);
            }
        });
        target.mRatioPanel = Utils.findRequiredView(source, R.id.report_drink_ratio_panel, "field 'mRatioPanel'");
    }

    @Override
    public void unbind() {
        ReportDrinkActivity target = this.target;
        // unbind may run only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields below, so a second unbind fails at the check above.
        this.target = null;

        // Releases the activity's references to the views so they can be collected along with the
        // layout.
        target.mBack = null;
        target.mRecordInfo = null;
        target.mDrink = null;
        target.mWaveBezierView = null;
        target.mDrinkCurrentCapacity = null;
        target.mCurrentFinished = null;
        target.mCupMaxCapacity = null;
        target.mDrinkProgress = null;
        target.mDrinkProgressValue = null;
        target.mDrinkReport = null;
        target.mCapacityLayout = null;
        target.mCapacityOneThird = null;
        target.mCapacityHalf = null;
        target.mCapacityQuarter = null;
        target.mCapacityAll = null;
        target.mCountDownTx = null;
        target.mSingleMaxTitle = null;
        target.mCapacitySet = null;
        target.mRatioPanel = null;

        // Removing the listeners cuts their link back to the activity, whose onViewClicked they
        // call; the stored views are then dropped too.
        backView.setOnClickListener(null);
        backView = null;
        recordInfoView.setOnClickListener(null);
        recordInfoView = null;
        cupMaxCapacityView.setOnClickListener(null);
        cupMaxCapacityView = null;
        capacitySetView.setOnClickListener(null);
        capacitySetView = null;
    }
}
