/*
 * Attaches click listeners across a view tree and detects impressions of a container by polling
 * its visibility on the main thread. trackImpression stores the container, listener and
 * thresholds, then inserts a zero-size marker view whose window-visibility callbacks start or stop
 * the shared checkTask runnable. checkTask reschedules itself through postCheckDelayed until the
 * container has stayed visible with the screen on for the factor's minimum time, then fires
 * onImpression once. checkTask reads the public fields that trackImpression sets, so
 * trackImpression must run before checkTask is posted.
 */
package com.app.meta.sdk.core.meta.viewtrack;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.app.meta.sdk.core.util.ScreenUtil;

import java.util.List;

/**
 * View Tracker
 * helps track click events and impression events
 *
 */

public class InteractionTracker {

    /**
     * Set by trackImpression and read by checkTask on every pass, so it must be non-null before
     * the task is posted.
     */
    public ViewGroup container;
    /**
     * Once true, checkTask returns without rescheduling, which ends polling; only trackImpression
     * resets it.
     */
    public boolean impressionRecorded;
    public VisibilityTracker.VisibilityChecker visibilityChecker = new VisibilityTracker.VisibilityChecker();
    /**
     * Bound to the main looper, so checkTask runs on the UI thread where the views are read.
     */
    public Handler handler;
    /**
     * Zero means no visible streak is in progress; otherwise it holds the uptimeMillis when the
     * current streak began.
     */
    public long startTime;
    public ImpressionFactor factor;
    public ImpressionListener listener;

    public InteractionTracker() {
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * Monitor all views and all child views for click events
     *
     * @param views    views to monitor for click events
     * @param listener callback for click events
     */
    public void trackClick(List<View> views, View.OnClickListener listener) {
        // A null or empty list does nothing; null entries are skipped by the single-view overload.
        if (views == null || views.isEmpty()) return;

        for (View view : views) {
            trackClick(view, listener);
        }
    }

    public void trackClick(View view, View.OnClickListener listener) {
        if (view == null || listener == null) return;
        // A group receives the listener itself, and so does every descendant through recursion, so
        // a click anywhere in the tree reaches the same callback; listeners previously set on
        // those views are replaced.
        if (view instanceof ViewGroup) {
            view.setOnClickListener(listener);
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                trackClick(group.getChildAt(i), listener);
            }
        } else {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Monitor a container for impression event.
     * Default factor: MinPercentageViewed = 1, MinVisiblePx = 1px, MinTimeViewed = 0
     *
     * @param container view container, don't track children individually
     * @param listener  callback for impression and visibility events
     */
    public void trackImpression(ViewGroup container, ImpressionListener listener) {
        trackImpression(container, null, listener);
    }

    /**
     * Monitor a container for impression event
     *
     * @param container View Container
     * @param factor    factor to consider as 1 impression granted
     * @param listener  callback for impression and visibility events
     */
    public void trackImpression(ViewGroup container, ImpressionFactor factor,
                                ImpressionListener listener) {
        // Returns without touching any state when either argument is null, so earlier tracking
        // stays in place.
        if (container == null || listener == null) return;
        // Reset so the container can report again even if an earlier call already recorded an
        // impression.
        impressionRecorded = false;
        startTime = 0;
        this.container = container;
        this.listener = listener;
        if (factor != null) {
            this.factor = factor;
        } else {
            this.factor = new ImpressionFactor() {
                @Override
                public int getMinPercentageViewed() {
                    return 1;
                }

                @Override
                public Integer getMinVisiblePx() {
                    return 1;
                }

                @Override
                public int getMinTimeViewed() {
                    return 0;
                }
            };
        }
        log("MinPercentageViewed: " + this.factor.getMinPercentageViewed()
                + ", MinVisiblePx: " + this.factor.getMinVisiblePx()
                + ", MinTimeViewed: " + this.factor.getMinTimeViewed());

        View view = new CheckWindowVisibilityView(container.getContext(), new CheckWindowVisibilityView.WindowVisibilityListener() {
            @Override
            public void onWindowVisibilityChanged(int visibility) {
                // Restarts polling at once, removing any pending run first so that only one
                // checkTask chain is queued.
                if (visibility == View.VISIBLE) {
                    log("CheckWindowVisibilityView: visible");
                    if (handler != null) {
                        handler.removeCallbacks(checkTask);
                        handler.post(checkTask);
                    }
                    if (InteractionTracker.this.listener != null)
                        InteractionTracker.this.listener.onVisible();
                } else {
                    log("CheckWindowVisibilityView: not visible");
                    if (handler != null) {
                        handler.removeCallbacks(checkTask);
                    }
                    // Hiding breaks the visible streak, so the minimum viewing time starts over
                    // when the window is shown again.
                    startTime = 0;
                    if (InteractionTracker.this.listener != null)
                        InteractionTracker.this.listener.onHidden();
                }
            }
        });
        int count = container.getChildCount();
        View oldView = null;
        // Only the first marker found is removed, so repeated calls on the same container leave a
        // single marker in place.
        for (int i = 0; i < count; i++) {
            View child = container.getChildAt(i);
            if (child instanceof CheckWindowVisibilityView) {
                oldView = child;
                break;
            }
        }
        if (oldView != null) {
            container.removeView(oldView);
        }
        // The 0x0 size keeps the marker from affecting layout; its window-visibility callbacks,
        // received once it is attached, are what start checkTask.
        container.addView(view, new ViewGroup.LayoutParams(0, 0));
    }

    /**
     * Invisible helper view that forwards its window-visibility changes, so the tracker learns
     * when the container's window is shown or hidden.
     */
    public static class CheckWindowVisibilityView extends View {
        public interface WindowVisibilityListener {
            void onWindowVisibilityChanged(int visibility);
        }

        public WindowVisibilityListener listener;

        public CheckWindowVisibilityView(Context context, WindowVisibilityListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        public void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            if (listener != null)
                listener.onWindowVisibilityChanged(visibility);
        }
    }

    public Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (impressionRecorded)
                return;

            // Both the visibility thresholds and an on screen must hold for a pass to count toward
            // the streak.
            boolean isVisible = visibilityChecker.isVisible(container, container,
                    factor.getMinPercentageViewed(), factor.getMinVisiblePx());

            boolean isScreenOn = ScreenUtil.isScreenOn(container.getContext().getApplicationContext());

            if (isVisible && isScreenOn) {
                log("ImpCheckTask: isVisible");

                // Example with MinTimeViewed 1000: the first visible pass stores start time t,
                // later passes every 100 ms check the elapsed time, and the pass near t+1000
                // reports the impression; a failed pass in between resets to zero and retries
                // after 200 ms.
                if (startTime == 0) {
                    log("ImpCheckTask: Set start time");
                    startTime = SystemClock.uptimeMillis();
                    postCheckDelayed(100);
                } else if (visibilityChecker.hasRequiredTimeElapsed(startTime, factor.getMinTimeViewed())) {
                    log("ImpCheckTask: hasRequiredTimeElapsed, recordImpression");
                    // Set before the callback, and nothing is rescheduled afterwards, so
                    // onImpression fires at most once per trackImpression call.
                    impressionRecorded = true;
                    if (listener != null)
                        listener.onImpression();
                } else {
                    log("ImpCheckTask: wait time elapsed");
                    postCheckDelayed(100);
                }
            } else {
                log("ImpCheckTask: not Visible");
                startTime = 0;
                postCheckDelayed(200);
            }
        }
    };

    /**
     * Adds a delayed run without clearing pending ones; the window callback is what removes queued
     * runs when visibility changes.
     */
    public final void postCheckDelayed(int delayMillis) {
        handler.postDelayed(this.checkTask, delayMillis);
    }

    // Logging is disabled.
    public final void log(String message) {
    }
}
