package com.pritedor.step.money.water.sweat.now.tracker.splash;

import android.text.TextUtils;

/**
 * How the app was opened this time: the source (main channel: "desktop", "notification",
 * "deep_link") and its detail (sub channel, e.g. "keep_alive"), plus whether this is the first
 * open of the day. Plain icon opens are reported only on the first open of the day.
 */
public class AppOpenInfo {

    public String source;
    public String subSource;
    public boolean firstActiveToday;

    public void reset() {
        source = null;
        subSource = null;
        firstActiveToday = false;
    }

    public AppOpenInfo setSource(String source) {
        this.source = source;
        return this;
    }

    public AppOpenInfo setSubSource(String subSource) {
        this.subSource = subSource;
        return this;
    }

    public void setFirstActiveToday(boolean firstActiveToday) {
        this.firstActiveToday = firstActiveToday;
    }

    public boolean isSourceEmpty() {
        return TextUtils.isEmpty(source);
    }

    public boolean isFirstOpen() {
        return firstActiveToday;
    }

    public boolean shouldCheckFirstOpen() {
        return "desktop".equals(source);
    }

    public String getMainChannel() {
        return source == null ? "" : source;
    }

    public String getSubChannel() {
        return subSource == null ? "" : subSource;
    }

    public String getOpenedWay() {
        return source;
    }

    public String getActionName() {
        return subSource;
    }

    @Override
    public String toString() {
        return "AppOpenInfo{source=" + source + ", subSource=" + subSource + ", firstActiveToday=" + firstActiveToday + "}";
    }
}
