/*
 * Gson-mapped remote settings for one guide point: the offer wall to query, an optional tag, an
 * enable flag and the cache lifetime.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.guide;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TaskGuideConfig {

    @SerializedName("enable")
    private boolean enable;
    @SerializedName("tag")
    private String tag;
    @SerializedName("offer_wall_id")
    private String offerWallId;
    /**
     * TaskGuideManager adds this to System.currentTimeMillis() to get the cache expiry, so it is
     * in milliseconds; 0 makes the next non-forced request refetch.
     */
    @SerializedName("time_interval")
    private long timeInterval;

    public String getOfferWallId() {
        return offerWallId;
    }

    /**
     * Never returns null: a missing or empty tag becomes "", so it can go straight into the
     * request parameters.
     */
    public String getTag() {
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        } else {
            return "";
        }
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    @Override
    public String toString() {
        return "TaskGuide{" +
                "mEnable=" + enable +
                ", mTag='" + tag + '\'' +
                ", mOfferWallId=" + offerWallId +
                ", mTimeInterval=" + timeInterval +
                '}';
    }
}
