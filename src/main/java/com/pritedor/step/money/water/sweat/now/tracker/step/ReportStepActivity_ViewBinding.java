/*
 * Connects ReportStepActivity's fields to views in its inflated layout; ButterKnife.bind(this)
 * finds this class by its name. The constructor finds each view by id and assigns it, building the
 * three seven-element arrays in the same order as the @BindViews lists, with _7 first. unbind
 * nulls them all so the activity drops its view references. A lookup that finds no view, or one of
 * the wrong type, fails the constructor, and a second unbind throws.
 */
package com.pritedor.step.money.water.sweat.now.tracker.step;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.widget.RunDayProcessView;
import com.pritedor.step.money.water.sweat.now.tracker.widget.RunStepProcessView;

public class ReportStepActivity_ViewBinding implements Unbinder {

    /**
     * Kept so unbind can reach the fields; its null value after unbind is what marks the bindings
     * as cleared.
     */
    public ReportStepActivity target;

    /**
     * Every lookup is required; the quoted "field '...'" text only names the field in the error
     * raised when a view is missing or has another type.
     */
    public ReportStepActivity_ViewBinding(ReportStepActivity target, View source) {
        this.target = target;

        target.mBack = Utils.findRequiredViewAsType(source,
                R.id.step_report_back, "field 'mBack'", ImageView.class);
        target.mStepProgress = Utils.findRequiredViewAsType(source,
                R.id.report_step_progress, "field 'mStepProgress'", RunStepProcessView.class);
        target.mStepValue = Utils.findRequiredViewAsType(source,
                R.id.report_step_value, "field 'mStepValue'", TextView.class);
        target.mStepGoal = Utils.findRequiredViewAsType(source,
                R.id.report_step_goal, "field 'mStepGoal'", TextView.class);
        target.mStepDistance = Utils.findRequiredViewAsType(source,
                R.id.report_step_distance_value, "field 'mStepDistance'", TextView.class);
        target.mStepKal = Utils.findRequiredViewAsType(source,
                R.id.report_step_kcal_value, "field 'mStepKal'", TextView.class);
        target.mStepTime = Utils.findRequiredViewAsType(source,
                R.id.report_step_time_value, "field 'mStepTime'", TextView.class);
        target.mStepReport = Utils.findRequiredViewAsType(source,
                R.id.report_step_report, "field 'mStepReport'", FrameLayout.class);
        target.mDailyAverage = Utils.findRequiredViewAsType(source,
                R.id.report_step_daily_average, "field 'mDailyAverage'", TextView.class);
        // Order is slot order: index 0 is the _7 view and index i the _i view, which
        // updateWeekProgress and mapToWeekSlot rely on. arrayFilteringNull drops nulls, but
        // required lookups throw instead of returning null, so each array keeps seven views.
        target.mWeekProgress = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source,
                R.id.report_step_process_7, "field 'mWeekProgress'", RunDayProcessView.class),
                Utils.findRequiredViewAsType(source,
                        R.id.report_step_process_1, "field 'mWeekProgress'", RunDayProcessView.class),
                Utils.findRequiredViewAsType(source,
                        R.id.report_step_process_2, "field 'mWeekProgress'", RunDayProcessView.class),
                Utils.findRequiredViewAsType(source,
                        R.id.report_step_process_3, "field 'mWeekProgress'", RunDayProcessView.class),
                Utils.findRequiredViewAsType(source,
                        R.id.report_step_process_4, "field 'mWeekProgress'", RunDayProcessView.class),
                Utils.findRequiredViewAsType(source,
                        R.id.report_step_process_5, "field 'mWeekProgress'", RunDayProcessView.class),
                Utils.findRequiredViewAsType(source,
                        R.id.report_step_process_6, "field 'mWeekProgress'", RunDayProcessView.class)
        );
        // Same id order as mWeekProgress, so a status icon and its bar share an index.
        target.mWeekStatus = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source,
                R.id.report_step_process_icon_7, "field 'mWeekStatus'", ImageView.class),
                Utils.findRequiredViewAsType(source,
                        R.id.report_step_process_icon_1, "field 'mWeekStatus'", ImageView.class),
                Utils.findRequiredViewAsType(source,
                        R.id.report_step_process_icon_2, "field 'mWeekStatus'", ImageView.class),
                Utils.findRequiredViewAsType(source,
                        R.id.report_step_process_icon_3, "field 'mWeekStatus'", ImageView.class),
                Utils.findRequiredViewAsType(source,
                        R.id.report_step_process_icon_4, "field 'mWeekStatus'", ImageView.class),
                Utils.findRequiredViewAsType(source,
                        R.id.report_step_process_icon_5, "field 'mWeekStatus'", ImageView.class),
                Utils.findRequiredViewAsType(source,
                        R.id.report_step_process_icon_6, "field 'mWeekStatus'", ImageView.class));
        // Day labels follow the same order, letting updateWeekProgress bold today's label at the
        // bar's index.
        target.mWeeksText = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source,
                R.id.report_step_process_week_7, "field 'mWeeksText'", TextView.class),
                Utils.findRequiredViewAsType(source,
                        R.id.report_step_process_week_1, "field 'mWeeksText'", TextView.class),
                Utils.findRequiredViewAsType(source,
                        R.id.report_step_process_week_2, "field 'mWeeksText'", TextView.class),
                Utils.findRequiredViewAsType(source,
                R.id.report_step_process_week_3, "field 'mWeeksText'", TextView.class),
                Utils.findRequiredViewAsType(source,
                        R.id.report_step_process_week_4, "field 'mWeeksText'", TextView.class),
                Utils.findRequiredViewAsType(source,
                R.id.report_step_process_week_5, "field 'mWeeksText'", TextView.class),
                Utils.findRequiredViewAsType(source,
                R.id.report_step_process_week_6, "field 'mWeeksText'", TextView.class));
    }

    @Override
    public void unbind() {
        ReportStepActivity target = this.target;
        // Clearing target before the fields makes a repeated call fail here instead of touching an
        // activity that was already unbound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the view tree, so any later use of
        // these fields in the activity finds null.
        target.mBack = null;
        target.mStepProgress = null;
        target.mStepValue = null;
        target.mStepGoal = null;
        target.mStepDistance = null;
        target.mStepKal = null;
        target.mStepTime = null;
        target.mStepReport = null;
        target.mDailyAverage = null;
        target.mWeekProgress = null;
        target.mWeekStatus = null;
        target.mWeeksText = null;
    }

}
