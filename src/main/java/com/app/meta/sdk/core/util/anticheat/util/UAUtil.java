package com.app.meta.sdk.core.util.anticheat.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.app.meta.sdk.core.cache.CacheManager;

/**
 * The browser User-Agent of the device's WebView, used so that redirect requests look like the
 * browser that would follow them. Kept in memory and in CacheManager.
 */
public class UAUtil {

    public static String userAgent;

    /**
     * Reads the WebView's default User-Agent and stores it when it differs from the stored one. If
     * the WebView is unavailable, the stored value stays.
     */
    public static void init(Context context) {
        try {
            String ua = WebSettings.getDefaultUserAgent(context.getApplicationContext());
            if (!TextUtils.isEmpty(ua)) {
                synchronized (UAUtil.class) {
                    userAgent = ua;
                }
                if (!ua.equals(CacheManager.INSTANCE.getWebUa(context))) {
                    CacheManager.INSTANCE.saveWebUa(context, ua);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The WebView User-Agent, else the stored one, else the system's http.agent; "" when none is
     * known.
     */
    public static synchronized String getUa(Context context) {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = CacheManager.INSTANCE.getWebUa(context);
        }
        if (TextUtils.isEmpty(userAgent)) {
            String systemUa = System.getProperty("http.agent");
            return systemUa != null ? systemUa : "";
        }
        return userAgent;
    }
}
