/*
 * Shows a one-step guide overlay that points at a target view, with showDailyTaskGuide as a preset
 * for the daily-task highlight. showGuide builds the overlay from the given offsets and component,
 * then passes its dismissal on to the caller's options.
 */
package com.pritedor.step.money.water.sweat.now.tracker.guide;

import android.app.Activity;
import android.view.View;

import com.pritedor.step.money.water.sweat.now.tracker.third.guideview.GuideBuilder;
import com.pritedor.step.money.water.sweat.now.tracker.third.guideview.GuideComponent;
import com.pritedor.step.money.water.sweat.now.tracker.third.guideview.GuideController;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;

public class GuideLauncher {


    public static void showDailyTaskGuide(Activity activity, View relevantContentView, GuideBuilder.GuideBuilderOptions options) {
        // 36 dp is converted to pixels by screen density, for example 108 px at density 3. This
        // offset is separate from the component's own getYOffset.
        int yOffset = DensityUtil.dp2px(activity, 36.0F);
        int xOffset = 0;
        showGuide(activity, yOffset, xOffset, relevantContentView, new DailyTaskGuide(), options);
    }

    public static void showGuide(Activity activity,  int yOffset,
                          int xOffset,
                          View relevantContentView,
                          GuideComponent component,
                          GuideBuilder.GuideBuilderOptions options) {
        GuideBuilder builder = new GuideBuilder();
        GuideController controller = builder
                .setTargetView(relevantContentView)
                .setAlpha(200)
                .setOverlayTarget(false)
                .setOutsideTouchable(true)
                .setYOffset(yOffset)
                .setXOffset(xOffset)
                .addComponent(component)
                .createGuide();

        // The listener is attached before show. options must be non-null, because onDismiss calls
        // into it without a check.
        controller.setListener(new GuideBuilder.GuideListener() {

            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                options.onDismiss();
            }
        });

        controller.show(activity);
    }
}
