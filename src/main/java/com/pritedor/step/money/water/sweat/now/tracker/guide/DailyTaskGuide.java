/*
 * Describes the daily-task highlight for the guide overlay: fixed shape code 4, no horizontal
 * shift, a vertical shift of -22, padding 48 and its own inflated layout. setDescription and
 * attachOptions ignore their input.
 */
package com.pritedor.step.money.water.sweat.now.tracker.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.third.guideview.GuideBuilder;
import com.pritedor.step.money.water.sweat.now.tracker.third.guideview.GuideComponent;

public class DailyTaskGuide implements GuideComponent {

    public View guideView;

    @Override
    public int getShape() {
        return 4;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return -22;
    }


    @Override
    public int getPadding() {
        return 48;
    }

    @Override
    public void setDescription(String description) {

    }

    @Override
    public View createGuideView(LayoutInflater inflater) {
        // Inflated without a parent, so inflate does not apply the root's layout_ attributes. The
        // view is kept in guideView.
        guideView = inflater.inflate(R.layout.layout_guide_daily_task, null);
        return guideView;
    }

    @Override
    public void attachOptions(GuideBuilder.GuideBuilderOptions options) {

    }
}
