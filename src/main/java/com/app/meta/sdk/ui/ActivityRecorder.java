/*
 * Keeps process-wide static references to the current activity and the current offer wall
 * fragment, so other code can reach them without passing them along.
 */
package com.app.meta.sdk.ui;

import android.app.Activity;

import com.app.meta.sdk.core.util.LogUtil;

import java.lang.ref.WeakReference;

public class ActivityRecorder {
    public static WeakReference<Activity> currentActivity;
    public static MetaOfferWallFragment currentFragment;

    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static void setCurrentActivity(Activity activity) {
        if (activity != null) {
            LogUtil.d("ActivityRecorder", "setCurrentActivity: " + activity.getClass().getSimpleName());
        } else {
            LogUtil.d("ActivityRecorder", "setCurrentActivity: clear");
        }
        // A null activity is still wrapped, so getCurrentActivity returns null both after a clear
        // and after the activity has been collected.
        currentActivity = new WeakReference<>(activity);
    }

    public static void setCurrentFragment(MetaOfferWallFragment fragment) {
        currentFragment = fragment;
    }

    public static MetaOfferWallFragment getCurrentFragment() {
        return currentFragment;
    }

}
