/*
 * Event names used by the foreground tracker for its session start and end reports.
 */
package com.pritedor.step.money.water.sweat.now.tracker.event.thinkinganalytics;

public class AppEventNames {
    public static String appStartEvent = "app_start";
    public static String appEndEvent = "app_end";
}
