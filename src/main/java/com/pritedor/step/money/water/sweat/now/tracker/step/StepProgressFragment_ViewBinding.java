/*
 * Fills the ten bound view fields of StepProgressFragment from a root view and clears them again,
 * implementing ButterKnife's Unbinder. ButterKnife.bind finds this class by its name and calls the
 * two-argument constructor. Each lookup throws if its id is missing from source or has an
 * unexpected type. unbind nulls target first, so calling it a second time hits the guard and
 * throws.
 */
package com.pritedor.step.money.water.sweat.now.tracker.step;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritedor.record.reward.tracker.R;

public class StepProgressFragment_ViewBinding implements Unbinder {
    /**
     * Keeps a reference to the fragment until unbind. A null value marks bindings that have
     * already been cleared.
     */
    public StepProgressFragment target;

    public StepProgressFragment_ViewBinding(StepProgressFragment target, View source) {
        this.target = target;

        // The quoted string only names the field in the exception thrown when the view is absent
        // or the wrong type.
        target.mAuthor = Utils.findRequiredViewAsType(source, R.id.earn_coin_status_author, "field 'mAuthor'", TextView.class);
        target.mRewarded = Utils.findRequiredViewAsType(source, R.id.earn_coin_status_reward, "field 'mRewarded'", TextView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_start, "field 'mProgress'", ContentLoadingProgressBar.class);
        target.mFinished = Utils.findRequiredViewAsType(source, R.id.earn_coin_status_finished, "field 'mFinished'", TextView.class);
        // These two panels are only used as plain Views, so they are looked up without a type
        // cast.
        target.mStatusPanel = Utils.findRequiredView(source, R.id.earn_coin_task_status_panel, "field 'mStatusPanel'");
        target.mRewardPanel = Utils.findRequiredView(source, R.id.earn_coin_status_reward_panel, "field 'mRewardPanel'");
        target.mRewardConsume = Utils.findRequiredViewAsType(source, R.id.reward_step_unit, "field 'mRewardConsume'", TextView.class);
        target.mRewardExchange = Utils.findRequiredViewAsType(source, R.id.reward_coin_unit, "field 'mRewardExchange'", TextView.class);
        target.mFinishedDesc = Utils.findRequiredViewAsType(source, R.id.daily_step_finished_desc, "field 'mFinishedDesc'", TextView.class);
        target.mAuthorDesc = Utils.findRequiredViewAsType(source, R.id.step_author_desc, "field 'mAuthorDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        StepProgressFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later unbind call fails at the guard above.
        this.target = null;

        // Nulling each reference keeps the fragment from holding views of a hierarchy it no longer
        // uses once unbind has run.
        target.mAuthor = null;
        target.mRewarded = null;
        target.mProgress = null;
        target.mFinished = null;
        target.mStatusPanel = null;
        target.mRewardPanel = null;
        target.mRewardConsume = null;
        target.mRewardExchange = null;
        target.mFinishedDesc = null;
        target.mAuthorDesc = null;
    }
}
