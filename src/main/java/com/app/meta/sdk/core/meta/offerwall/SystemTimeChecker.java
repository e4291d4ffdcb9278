package com.app.meta.sdk.core.meta.offerwall;

import android.os.SystemClock;

/**
 * Tells whether the device clock was moved since the class loaded. The wall clock and the
 * monotonic clock advance together, so their difference stays fixed unless someone sets the time;
 * a shift beyond MAX_DRIFT counts as a change. Setting the clock back undoes it.
 */
public class SystemTimeChecker {

    /**
     * Allowed shift for network time corrections: 5 minutes.
     */
    public static final long MAX_DRIFT = 5 * 60 * 1000L;

    public static final long baseOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();

    public static boolean hasChangedSystemTime() {
        long offset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        return Math.abs(offset - baseOffset) > MAX_DRIFT;
    }
}
