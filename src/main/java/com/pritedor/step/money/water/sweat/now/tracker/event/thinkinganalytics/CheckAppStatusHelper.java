/*
 * Tracks foreground sessions and reports start and end events through RangersAppLogHelper. start3
 * must run before checkAppStatus, because it sets the context and handler. start3 starts a
 * background HandlerThread whose handler re-runs the check every 10 seconds, and it registers
 * lifecycle callbacks that also run the check on each activity start and stop. Each check compares
 * the stored foreground flag with the current state and sends an end event with elapsed seconds, a
 * start event, or both.
 */
package com.pritedor.step.money.water.sweat.now.tracker.event.thinkinganalytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import org.json.JSONObject;

public class CheckAppStatusHelper {

    public static final CheckAppStatusHelper instance = new CheckAppStatusHelper();

    public HandlerThread statusThread;
    public Handler handler;
    public Context appContext;

    public boolean foreground;
    public long foregroundStartTime = 0;

    /**
     * The message what used to recognise the periodic poll in handleMessage and to cancel it.
     */
    public int checkMessageCode = 100;

    /**
     * Synchronized because both the handler thread and the lifecycle callbacks on the main thread
     * call it. Removing the pending message first keeps only one 10-second poll queued, whichever
     * caller ran.
     */
    public synchronized void checkAppStatus() {
        handler.removeMessages(checkMessageCode);

        boolean newStatus = ForegroundChecker.isAppForeground(appContext);
        // If the app stayed in the foreground, the first check at least 120 seconds after the
        // session start closes that session and opens a new one. For example, a check at 130 s
        // reports an end with duration 130 and restarts the clock.
        if (foreground && newStatus){
            LogUtil2.log("CheckAppStatusHelper", "doCheck, Always Foreground");
            long duration = (System.currentTimeMillis() - foregroundStartTime) / 1000;
            if(duration >= 2 * 60) {
                foregroundStartTime = System.currentTimeMillis();
                reportAppEnd(duration);
                reportAppStart();
            }
        } else if (!foreground && newStatus) {
            LogUtil2.log("CheckAppStatusHelper", "doCheck, Foreground");
            foregroundStartTime = System.currentTimeMillis();
            reportAppStart();
        }else if (foreground) {
            LogUtil2.log("CheckAppStatusHelper", "doCheck, Background");
            long duration = (System.currentTimeMillis() - foregroundStartTime) / 1000;
            reportAppEnd(duration);
        }

        foreground = newStatus;
        handler.sendEmptyMessageDelayed(checkMessageCode, 1000 * 10);
    }

    public final void reportAppEnd(long duration) {
        // Durations are whole seconds, and values of 0 or 1 are dropped, so a brief stop-and-start
        // is not reported as a session.
        if(duration > 1){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("duration", duration);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            LogUtil2.log("CheckAppStatusHelper", "reportAppEnd, " + duration + "s");
            RangersAppLogHelper.reportEventWithValue(appContext, AppEventNames.appEndEvent, jsonObject);
        }
    }

    public final void reportAppStart() {
        LogUtil2.log("CheckAppStatusHelper", "reportAppStart");
        RangersAppLogHelper.reportEvent(appContext, AppEventNames.appStartEvent);
    }

    public void start3(Context context){
        this.appContext = context.getApplicationContext();

        statusThread = new HandlerThread("CheckAppStatus");
        statusThread.start();
        handler = new Handler(statusThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == checkMessageCode) {
                    checkAppStatus();
                }
            }
        };
        handler.sendEmptyMessage(checkMessageCode);

        final Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                checkAppStatus();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                checkAppStatus();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

}
