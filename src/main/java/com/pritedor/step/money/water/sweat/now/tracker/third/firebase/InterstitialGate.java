/*
 * Decides from the remote user-check JSON whether an interstitial may be shown: only when "enable"
 * is true and more milliseconds than "timestamp" have passed since the cached user creation time.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;

import org.json.JSONObject;

public class InterstitialGate {

    public static InterstitialGate instance = null;

    public static InterstitialGate getInstance() {
        if (instance == null) {
            synchronized (InterstitialGate.class) {
                if (instance == null) {
                    instance = new InterstitialGate();
                }
            }
        }
        return instance;
    }

    public boolean shouldShowInterstitial(Context context) {
        String json = RemoteConfigHelper.getInstance().getUserCheck();
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        try {
            JSONObject obj = new JSONObject(json);
            boolean enable = obj.optBoolean("enable", false);
            if (enable) {
                long userCreateTime = CacheManager2.instance.getUserCreateTime(context);
                // A missing "timestamp" reads as 0, so any positive elapsed time passes; e.g.
                // created 5000 ms ago with timestamp 3000 gives true, with 8000 gives false. Empty
                // or malformed config gives false.
                long needTime = obj.optLong("timestamp");
                long useTime = System.currentTimeMillis() - userCreateTime;
                if (useTime > needTime) {
                    return true;
                }
            }
        } catch (Error | Exception error) {
            error.printStackTrace();
        }

        return false;
    }

}
