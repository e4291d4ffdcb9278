// Stand-in for the MetaFraud SDK (com.meta.fraud.sdk), which no registry serves. Its own server
// can't be had: a report is the fingerprint of the moment with its tracking id, written to the log.
package com.meta.fraud.sdk;

import android.content.Context;
import android.util.Log;

import com.meta.fraud.sdk.util.InfoGenerator;

import java.util.Map;

public class MetaFraud {

    private static final String TAG = "MetaFraud";
    private static final MetaFraud INSTANCE = new MetaFraud();

    private String appId;

    public static MetaFraud getInstance() {
        return INSTANCE;
    }

    public synchronized void initSDK(Context context, String appId) {
        this.appId = appId;
    }

    public synchronized void reportFPInfo(Context context, String trackingId) {
        if (appId == null) {
            Log.w(TAG, "reportFPInfo before initSDK, dropped: " + trackingId);
            return;
        }
        Map<String, Object> info = InfoGenerator.generateFPInfo(context);
        info.put("app_id", appId);
        Log.d(TAG, "reportFPInfo " + trackingId + ": " + info);
    }
}
