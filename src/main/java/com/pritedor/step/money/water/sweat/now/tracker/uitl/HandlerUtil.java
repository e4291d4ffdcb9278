/*
 * Posts runnables to the main thread, or to a single background thread named "background" that is
 * created on the first background post. All posting methods lock on the class, so concurrent first
 * calls create only one background thread.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 主线程或子线程的handler
 *
 */
public class HandlerUtil {
    public static final Handler mainHandler;
    /**
     * Null until the first background post; written only inside the synchronized post method.
     */
    public static Handler backgroundHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
        backgroundHandler = null;
    }

    public synchronized static void runInBackground(Runnable runnable) {
        runInBackgroundDelayed(runnable, 0);
    }

    public synchronized static void runInBackgroundDelayed(Runnable runnable, long delay) {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            // Nothing here quits the thread, so it lives as long as the process and every later
            // background post reuses it.
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        // delay is in milliseconds; 0 places the runnable at the end of the current queue.
        backgroundHandler.postDelayed(runnable, delay);
    }

    public synchronized static void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public synchronized static void runOnMainDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public synchronized static void removeMainCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }
}
