/*
 * Wires a DrinkProgressFragment to its layout: the constructor looks up each view in the source
 * hierarchy by id and stores it in the fragment's fields, and unbind later clears those fields.
 * Binding must happen before the fragment touches any of these views, and unbind must come after
 * its last use of them.
 */
package com.pritedor.step.money.water.sweat.now.tracker.drink.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritedor.record.reward.tracker.R;

public class DrinkProgressFragment_ViewBinding implements Unbinder {
    public DrinkProgressFragment target;

    /**
     * Each findRequired call throws if the id is missing from source or the view has the wrong
     * type, so a layout lacking any of these views stops binding here rather than leaving a null
     * field.
     */
    public DrinkProgressFragment_ViewBinding(DrinkProgressFragment target, View source) {
        this.target = target;

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.drink_progress, "field 'mProgressBar'", ProgressBar.class);
        target.mCountDownPanel = Utils.findRequiredView(source, R.id.countdown_panel, "field 'mCountDownPanel'");
        target.mCountdownText = Utils.findRequiredViewAsType(source, R.id.countdown_text, "field 'mCountdownText'", TextView.class);
        target.mTimeToDrink = Utils.findRequiredViewAsType(source, R.id.time_to_drink, "field 'mTimeToDrink'", TextView.class);

        // Array order follows the ids, so mProgressView[0] is status_1 and mProgressView[4] is
        // status_5; mRewardViews below is laid out the same way, with reward_1 to reward_5.
        target.mProgressView = Utils.arrayFilteringNull(new ImageView[] {
                Utils.findRequiredViewAsType(source, R.id.status_1, "field 'mProgressView'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.status_2, "field 'mProgressView'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.status_3, "field 'mProgressView'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.status_4, "field 'mProgressView'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.status_5, "field 'mProgressView'", ImageView.class)
        });

        target.mRewardViews = Utils.arrayFilteringNull(new View[] {
                Utils.findRequiredView(source, R.id.reward_1, "field 'mRewardViews'"),
                Utils.findRequiredView(source, R.id.reward_2, "field 'mRewardViews'"),
                Utils.findRequiredView(source, R.id.reward_3, "field 'mRewardViews'"),
                Utils.findRequiredView(source, R.id.reward_4, "field 'mRewardViews'"),
                Utils.findRequiredView(source, R.id.reward_5, "field 'mRewardViews'")
        });
    }


    @Override
    public void unbind() {
        // Clears the fragment's view fields and drops the target reference.
        DrinkProgressFragment target = this.target;
        if (target != null) {
            target.mProgressBar = null;
            target.mCountDownPanel = null;
            target.mCountdownText = null;
            target.mTimeToDrink = null;
            target.mProgressView = null;
            target.mRewardViews = null;
        }
        this.target = null;
    }
}
