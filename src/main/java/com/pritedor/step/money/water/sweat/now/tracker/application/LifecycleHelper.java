/*
 * Tracks foreground and background by counting activities that are started but not yet stopped.
 * When the count leaves zero, assets are refreshed; when it returns to zero, the ticket amount is
 * cached and a new user's first trip to the background is recorded. It also keeps AppContext's top
 * activity current and records a login day on each resume off the main thread. All state is static
 * and is updated only by the callbacks registered in registerLifecycleCallbacks.
 */
package com.pritedor.step.money.water.sweat.now.tracker.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.cache.HabitStatusCache;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.common.TaskExecutor;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginDaysHelper;

public class LifecycleHelper {
    /**
     * Activities currently started; onActivityStarted raises it and onActivityStopped lowers it.
     */
    public static int activeActivityCount = 0;
    /**
     * Set true when the count drops to zero and false when it rises from zero; it starts false.
     */
    public static boolean appInBackground = false;

    public static int getActivityCount() {
        return activeActivityCount;
    }

    /**
     * Post-increment returns the value before the change, for example 0 is returned and the count
     * becomes 1.
     */
    public static int incrementActivityCount() {
        return activeActivityCount++;
    }

    /**
     * Also returns the value before the change, for example 1 is returned and the count becomes 0.
     */
    public static int decrementActivityCount() {
        return activeActivityCount--;
    }

    public static void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // The top activity is set on create and again on resume, so it follows the most
                // recently resumed activity.
                AppContext.setTopActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Foreground and then refresh assets
                if (getActivityCount() == 0) {
                    appInBackground = false;

                    RichOXManager.getInstance().refreshAssets();
                }
                // Incremented after the zero check, so the refresh above runs only for the first
                // start out of the background.
                incrementActivityCount();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil2.debug("LifecycleHelper", "onActivityResumed" + activity.toString());
                AppContext.setTopActivity(activity);

                // recordLoginDay runs on the TaskExecutor's executor on every resume, not once per
                // day; any once-per-day rule is left to LoginDaysHelper.
                TaskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        LoginDaysHelper.recordLoginDay(activity.getApplicationContext());
                    }
                });


            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil2.debug("LifecycleHelper", "onActivityPaused" + activity.toString());
            }


            @Override
            public void onActivityStopped(Activity activity) {
                // Decremented before the check, so stopping the last started activity brings the
                // count to 0 and takes the branch.
                decrementActivityCount();

                if (getActivityCount() == 0) {
                    appInBackground = true;
                    // Cache last ticket amount when into background.
                    HabitStatusCache.instance.setLastTicketAmount(activity, (int) RichOXManager.getInstance().getTicketAmountValue());

                    // The flag is written at most once: only while the newbie-guide key is set and
                    // the flag is not yet true.
                    if (CacheManager2.instance.isKeyShowNewbieGuide(activity.getApplicationContext())
                            && !CacheManager2.instance.isNewerGotoBackground(activity.getApplicationContext())) {
                        // Remember that a new user has gone to the background.
                        CacheManager2.instance.setNewerGotoBackground(activity.getApplicationContext(), true);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
