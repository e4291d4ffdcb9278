/*
 * Shows the exit_app task guide dialog on the captured activity, with zero for both numeric
 * arguments. It passes the home activity's guideExitListener, which is read when this runs rather
 * than when this object is built.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import com.pritedor.step.money.water.sweat.now.tracker.acts.guide.TaskGuideManager;

public class ExitGuideRunnable implements Runnable{

    public final ActivityExitRunnable exitRunnable;

    public ExitGuideRunnable(ActivityExitRunnable exitRunnable) {
        this.exitRunnable = exitRunnable;
    }

    @Override
    public void run() {
        TaskGuideManager.instance.showDialogWithListener(
                exitRunnable.activity,
                "exit_app",
                0,
                0,
                HomeActivity.getGuideExitListener(exitRunnable.homeActivity)
        );
    }
}
