package com.app.meta.sdk.core.meta.viewtrack;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

/**
 * Visibility rules used by InteractionTracker.
 */
public class VisibilityTracker {

    public static class VisibilityChecker {

        public final Rect clipRect = new Rect();

        /**
         * Whether the minimum time has passed since startTime, both on the uptimeMillis clock.
         */
        public boolean hasRequiredTimeElapsed(long startTime, int minTimeViewed) {
            return SystemClock.uptimeMillis() - startTime >= minTimeViewed;
        }

        /**
         * The view is shown, attached under rootView's window and enough of it is on screen:
         * at least minVisiblePx pixels when that is positive, else at least minPercentageViewed
         * percent of its area. A view with no size is never visible.
         */
        public boolean isVisible(View rootView, View view, int minPercentageViewed, Integer minVisiblePx) {
            if (view == null || rootView == null || view.getVisibility() != View.VISIBLE
                    || rootView.getParent() == null || !view.isShown()) {
                return false;
            }
            if (!view.getGlobalVisibleRect(clipRect)) {
                return false;
            }
            long visibleArea = (long) clipRect.height() * clipRect.width();
            long totalArea = (long) view.getHeight() * view.getWidth();
            if (totalArea <= 0) {
                return false;
            }
            if (minVisiblePx != null && minVisiblePx > 0) {
                return visibleArea >= minVisiblePx;
            }
            return 100 * visibleArea >= (long) minPercentageViewed * totalArea;
        }
    }
}
