/*
 * Caches the advertising ID in a static field, filled through AdvertisingIdFetcher either on a
 * TaskExecutor background task via prefetchAdvertisingId or synchronously in getAdvertisingId. A
 * failed fetch stores the INVALID_ID sentinel so later calls don't retry, and every getter maps
 * that sentinel to an empty string.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl.gaid;

import android.content.Context;
import android.text.TextUtils;

import com.pritedor.step.money.water.sweat.now.tracker.common.TaskExecutor;

public class AdvertisingIdManager {
    private static final String INVALID_ID = "00000000-0000-0000-0000-000000000000";
    /**
     * Null or empty until a fetch stores a result; a fetch returning an empty ID leaves it empty,
     * so the next call fetches again.
     */
    public static String cachedId;

    public static String getCachedId() {
        if (INVALID_ID.equals(cachedId)) {
            return "";
        } else {
            return cachedId;
        }
    }

    /**
     * The fetcher refuses the main thread, so prefetching runs it as a background task to fill the
     * cache.
     */
    public static void prefetchAdvertisingId(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getAdvertisingId(context);
            }
        });
    }

    public static String getAdvertisingId(Context context) {
        // Without a context nothing can be fetched, so only the cache is consulted; this returns
        // null before any fetch.
        if (context == null) {
            if (!INVALID_ID.equals(cachedId)) {
                return cachedId;
            }
            return "";
        } else {
            // On the main thread the fetcher throws, so an empty cache there becomes INVALID_ID
            // and an empty string is returned.
            if (TextUtils.isEmpty(cachedId)) {
                try {
                    AdvertisingIdFetcher.AdvertisingIdInfo info = AdvertisingIdFetcher.fetchAdvertisingInfo(context);
                    cachedId = info.getId();
                } catch (Exception | Error e) {
                    cachedId = INVALID_ID;
                }
                return getCachedId();
            } else {
                if (!INVALID_ID.equals(cachedId)) {
                    return cachedId;
                }
                return "";
            }
        }
    }
}
