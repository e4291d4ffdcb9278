/*
 * Holds one shared instance that shows a given toast on the main thread and ignores further show
 * calls for about two seconds after one is accepted.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.widget.Toast;

import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;

public class ToastHelper {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile ToastHelper instance;
    public boolean throttling;

    public static ToastHelper getInstance() {
        if (instance == null) {
            synchronized (ToastHelper.class) {
                if (instance == null)
                    instance = new ToastHelper();
            }
        }
        return instance;
    }

    public void show(final Toast toast) {
        // Calls made while the flag is set are dropped rather than queued.
        if (throttling) return;
        // The reset is scheduled 2000 ms from the accepted call, not from when the toast appears.
        HandlerUtil.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                throttling = false;
            }
        }, 2000);
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                toast.show();
                throttling = true;
            }
        });
    }
}
