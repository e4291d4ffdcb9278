package com.pritedor.step.money.water.sweat.now.tracker.common;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;

import java.lang.ref.WeakReference;

/**
 * Process-wide access to the application, the home screen and the activity in front. The home
 * screen registers itself (setCurrentActivity); the lifecycle callbacks record the top activity
 * (setTopActivity). Both are held weakly.
 */
public class AppContext {

    public static WeakReference<HomeActivity> homeActivityRef = new WeakReference<>(null);
    public static WeakReference<Activity> topActivityRef = new WeakReference<>(null);

    /** The activity in front (callers show dialogs on it), else the application. */
    public static Context getAppContext() {
        Activity current = getCurrentActivity();
        return current != null ? current : HabitGiftApp.getAppContext();
    }

    public static void setCurrentActivity(HomeActivity activity) {
        homeActivityRef = new WeakReference<>(activity);
    }

    public static void setTopActivity(Activity activity) {
        topActivityRef = new WeakReference<>(activity);
    }

    public static Activity getTopActivity() {
        return topActivityRef.get();
    }

    public static HomeActivity getHomeActivity() {
        return homeActivityRef.get();
    }

    /**
     * The home screen, which hosts the tabs and owns the tab views' observers.
     */
    public static HomeActivity getActivity() {
        return homeActivityRef.get();
    }

    public static HomeActivity getInstance() {
        return homeActivityRef.get();
    }

    public static LifecycleOwner getLifecycleOwner() {
        return homeActivityRef.get();
    }

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * The activity in front when it is still alive, else the home screen when that is alive, else
     * null.
     */
    public static Activity getCurrentActivity() {
        Activity top = topActivityRef.get();
        if (isAlive(top)) {
            return top;
        }
        HomeActivity home = homeActivityRef.get();
        if (isAlive(home)) {
            return home;
        }
        return null;
    }

    public static Activity get() {
        return getCurrentActivity();
    }

    public static Activity getContext() {
        return getCurrentActivity();
    }

    public static Activity getActivityContext() {
        return getCurrentActivity();
    }
}
