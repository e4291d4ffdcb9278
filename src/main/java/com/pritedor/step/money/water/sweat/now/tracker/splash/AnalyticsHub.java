package com.pritedor.step.money.water.sweat.now.tracker.splash;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Holds the open information of the current launch and the deep link it came with, from the splash
 * screen until the home screen has handled them.
 */
public class AnalyticsHub {

    public static final AnalyticsHub instance = new AnalyticsHub();

    public final AppOpenInfo appOpenInfo = new AppOpenInfo();
    public Uri deepLink;

    public static AnalyticsHub getInstance() {
        return instance;
    }

    public AppOpenInfo getAppOpenInfo() {
        return appOpenInfo;
    }

    public Uri getDeepLink() {
        return deepLink;
    }

    /**
     * A launch with data records it as a deep-link open; its host (or first path segment) is the
     * detail.
     */
    public void handleDeepLink(Uri uri) {
        if (uri == null) {
            return;
        }
        deepLink = uri;
        String target = uri.getHost();
        if (TextUtils.isEmpty(target)) {
            List<String> segments = uri.getPathSegments();
            target = segments.isEmpty() ? "" : segments.get(0);
        }
        appOpenInfo.setSource("deep_link").setSubSource(target);
    }

    /**
     * True for a link whose host or last path segment is "setting" or "settings".
     */
    public boolean isSettingDeepLink(Uri uri) {
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        String last = uri.getLastPathSegment();
        return isSettingName(host) || isSettingName(last);
    }

    public static boolean isSettingName(String name) {
        return "setting".equalsIgnoreCase(name) || "settings".equalsIgnoreCase(name);
    }

    public void reset() {
        deepLink = null;
        appOpenInfo.reset();
    }
}
