/*
 * init registers a conversion listener with the AppsFlyer SDK and then starts the SDK. Of the four
 * callbacks, only a successful conversion does more than log: it hands its data to
 * saveMediaSource, which writes a non-empty media_source into CacheManager2 for later reads.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.appsflyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.Map;

/**
 * Starts AppsFlyer and keeps the install's media source from its conversion data, which the
 * Remote Config readers use to pick their per-source entries.
 */
public class AppsFlyerHelper {

    public static final String TAG = "AppsFlyerHelper";

    public static void init(Application application, String devKey, boolean debug) {
        // The application context is captured for the listener, whose callbacks arrive later,
        // after init has returned.
        final Context context = application.getApplicationContext();
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        appsFlyer.setDebugLog(debug);
        // The dev key and the listener are handed over in init, and start is called only
        // afterwards, so the listener is in place before the session begins.
        appsFlyer.init(devKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                LogUtil2.info(TAG, "onConversionDataSuccess: " + conversionData);
                saveMediaSource(context, conversionData);
            }

            @Override
            public void onConversionDataFail(String error) {
                LogUtil2.warn(TAG, "onConversionDataFail: " + error);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                LogUtil2.info(TAG, "onAppOpenAttribution: " + attributionData);
            }

            @Override
            public void onAttributionFailure(String error) {
                LogUtil2.warn(TAG, "onAttributionFailure: " + error);
            }
        }, context);
        appsFlyer.start(context);
    }

    /**
     * Organic installs carry no media_source and leave the stored source as it is.
     */
    public static void saveMediaSource(Context context, Map<String, Object> conversionData) {
        if (conversionData == null) {
            return;
        }
        Object mediaSource = conversionData.get("media_source");
        // String.valueOf turns any value type into text, so a non-string media_source is stored in
        // its string form. An empty value is skipped just like a missing one, and the source
        // already stored stays unchanged.
        if (mediaSource != null && !TextUtils.isEmpty(String.valueOf(mediaSource))) {
            CacheManager2.instance.setAfMediaSource(context, String.valueOf(mediaSource));
        }
    }
}
