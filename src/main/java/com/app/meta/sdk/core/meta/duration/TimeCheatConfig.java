/*
 * Gson-mapped settings for stillness detection: an enable flag, static_time, which TimeCheat.start
 * uses as the stillness needed before a span opens, and calculate_time_inapplive. There are no
 * setters, so the values come only from deserialization.
 */
package com.app.meta.sdk.core.meta.duration;

import com.google.gson.annotations.SerializedName;

public class TimeCheatConfig {
    @SerializedName("enable")
    private boolean enabled;
    @SerializedName("static_time")
    private long staticTime;
    @SerializedName("calculate_time_inapplive")
    private boolean calculateTimeInAppLive;

    public long getStaticTime() {
        return staticTime;
    }

    public boolean isCalculateTimeInAppLive() {
        return calculateTimeInAppLive;
    }

    public boolean isEnable() {
        return enabled;
    }

    @Override
    public String toString() {
        return "TimeCheatConfig{" +
                "mEnable=" + enabled +
                ", mStaticTime=" + staticTime +
                ", mCalculateTimeInAppLive=" + calculateTimeInAppLive +
                '}';
    }
}
