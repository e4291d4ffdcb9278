package com.app.meta.sdk.core.meta.duration;

import java.util.ArrayList;
import java.util.List;

/**
 * A span of time in milliseconds, from startTime to endTime. Used for spans whose usage does not
 * count (the device lay still) and for spans the app was alive, and as the pieces of valid time
 * cut out of a usage span. time is when the span was recorded. Kept in the cache as JSON.
 */
public class InvalidTime {

    public long startTime;
    public long endTime;
    public long time;

    public InvalidTime(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.time = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getTime() {
        return time;
    }

    /**
     * Widens the span to cover every entry of the list that overlaps or touches it and removes
     * those entries, so that adding the span afterwards leaves no overlaps. For example, 10–20
     * merged with [5–12, 20–30, 40–50] becomes 5–30 and leaves [40–50].
     */
    public static void mergeInto(InvalidTime span, List<InvalidTime> list) {
        boolean changed = true;
        // Widening can reach entries that did not touch the narrower span, so repeat until no
        // entry is absorbed.
        while (changed) {
            changed = false;
            List<InvalidTime> absorbed = new ArrayList<>();
            for (InvalidTime other : list) {
                if (other != span && other.startTime <= span.endTime && other.endTime >= span.startTime) {
                    span.startTime = Math.min(span.startTime, other.startTime);
                    span.endTime = Math.max(span.endTime, other.endTime);
                    absorbed.add(other);
                }
            }
            if (!absorbed.isEmpty()) {
                list.removeAll(absorbed);
                changed = true;
            }
        }
    }

    /**
     * Same as mergeInto.
     */
    public static void merge(InvalidTime span, List<InvalidTime> list) {
        mergeInto(span, list);
    }

    @Override
    public String toString() {
        return "InvalidTime{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", time=" + time +
                '}';
    }
}
