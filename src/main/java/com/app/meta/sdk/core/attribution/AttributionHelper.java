/*
 * Resolves two attribution values for the app, a media source and a user id, by asking Adjust
 * first and falling back to AppsFlyer when Adjust gives nothing usable. Each result is cached in a
 * public static field and both methods synchronize on the class, so concurrent callers wait and
 * later calls return the cached value. An empty or null result is not treated as cached, so the
 * next call repeats the whole lookup.
 */
package com.app.meta.sdk.core.attribution;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.app.meta.sdk.core.util.LogUtil;
import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;

public class AttributionHelper {
    private static final String TAG = "AttributionHelper";

    /**
     * Cache for getUid; only a non-empty value makes later calls skip the SDK lookups.
     */
    public static String adId;
    public static String mediaSource;

    public synchronized static String getMediaSource(Context context) {
        if (!TextUtils.isEmpty(mediaSource)) {
            return mediaSource;
        }

        // Starts from empty so that a failed Adjust call leaves an empty string; a null network
        // from Adjust still makes the field null.
        mediaSource = "";
        // If getAttribution returns null, the field access throws and is caught here like any
        // other exception or error.
        try {
            AdjustAttribution attribution = Adjust.getAttribution();
            mediaSource = attribution.network;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "Adjust Network: " + mediaSource);

        if (TextUtils.isEmpty(mediaSource)) {
            try {
                // Falls back to the attribution JSON stored under attributionId in the
                // appsflyer-data preferences; when that key is absent, the value stays as Adjust
                // left it, which may be empty or null.
                SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
                String attributionStr = prefs.getString("attributionId", "");
                if (!TextUtils.isEmpty(attributionStr)) {
                    JSONObject attribution = new JSONObject(attributionStr);
                    String afStatus = attribution.optString("af_status").toLowerCase();
                    // A status of organic in any letter case yields the fixed string Organic; any
                    // other status takes media_source, which optString returns as empty when
                    // missing.
                    if ("Organic".equalsIgnoreCase(afStatus)) {
                        mediaSource = "Organic";
                    } else {
                        mediaSource = attribution.optString("media_source");
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            LogUtil.d(TAG, "AppsFlyer mediaSource: " + mediaSource);
        }

        LogUtil.d(TAG, "getMediaSource: " + mediaSource);
        return mediaSource;
    }

    public synchronized static String getUid(Context context) {
        if (!TextUtils.isEmpty(adId)) {
            return adId;
        }

        try {
            adId = Adjust.getAdid();
        } catch (Exception | Error e) {
            e.printStackTrace();
            // Nulling the field on failure makes the AppsFlyer fallback below run.
            adId = null;
        }
        LogUtil.d(TAG, "Adjust AdId: " + adId);

        if (TextUtils.isEmpty(adId)) {
            try {
                // If this also fails or returns nothing, the method returns null or empty and the
                // next call retries both SDKs.
                adId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            LogUtil.d(TAG, "AppsFlyer UID: " + adId);
        }

        LogUtil.d(TAG, "getUID: " + adId);
        return adId;
    }
}
