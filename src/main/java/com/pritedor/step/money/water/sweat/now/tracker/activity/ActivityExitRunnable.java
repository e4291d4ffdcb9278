/*
 * Runs on the TaskExecutor when back is pressed on the home screen. Unless the home activity is
 * already finishing, it hands an ExitGuideRunnable to that activity's UI thread.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.app.Activity;

public class ActivityExitRunnable implements Runnable {
    public final HomeActivity homeActivity;
    public final Activity activity;

    public ActivityExitRunnable(HomeActivity homeActivity, Activity activity) {
        this.homeActivity = homeActivity;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!homeActivity.isFinishing()) {
            homeActivity.runOnUiThread(new ExitGuideRunnable(this));
        }
    }
}
