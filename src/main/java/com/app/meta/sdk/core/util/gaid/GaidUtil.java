package com.app.meta.sdk.core.util.gaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.threadpool.ThreadPoolFactory;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Google advertising id (GAID). Reading it from Google Play services blocks, so it is fetched on
 * the SDK's thread pool and kept in memory and in CacheManager; listeners hear back on the main
 * thread. A limited or absent id is stored as "".
 */
public class GaidUtil {

    private static final String TAG = "GaidUtil";

    public static final String ZERO_GAID = "00000000-0000-0000-0000-000000000000";

    public static String gaid;

    /**
     * Fetches the id in the background when none is cached yet.
     */
    public static void init(Context context) {
        final Context appContext = context.getApplicationContext();
        if (!TextUtils.isEmpty(getGaid(appContext))) {
            return;
        }
        getGaid(appContext, null);
    }

    /**
     * The cached id, or "" when it has not been fetched yet. Never blocks.
     */
    public static synchronized String getGaid(Context context) {
        if (TextUtils.isEmpty(gaid)) {
            gaid = CacheManager.INSTANCE.getGaid(context);
        }
        return gaid != null ? gaid : "";
    }

    /**
     * Fetches the id again on the thread pool and reports it on the main thread, "" when there is
     * none.
     */
    public static void getGaid(Context context, final OnGaidListener listener) {
        final Context appContext = context.getApplicationContext();
        ThreadPoolFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final String id = fetchGaid(appContext);
                if (!TextUtils.isEmpty(id)) {
                    synchronized (GaidUtil.class) {
                        gaid = id;
                    }
                    CacheManager.INSTANCE.saveGaid(appContext, id);
                }
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(id);
                        }
                    });
                }
            }
        });
    }

    /**
     * Blocks; call it off the main thread. False when Google Play services cannot be asked.
     */
    public static boolean isLimitAdTrackingEnabled(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            return info != null && info.isLimitAdTrackingEnabled();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "isLimitAdTrackingEnabled: " + e);
        }
        return false;
    }

    /**
     * Asks on the thread pool and reports on the main thread.
     */
    public static void isLimitAdTrackingEnabled(Context context, final OnGaidLimitEnableListener listener) {
        final Context appContext = context.getApplicationContext();
        ThreadPoolFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final boolean limited = isLimitAdTrackingEnabled(appContext);
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(limited);
                        }
                    });
                }
            }
        });
    }

    /**
     * Blocks. "" when the id is limited, all zeros or cannot be read.
     */
    public static String fetchGaid(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null && !info.isLimitAdTrackingEnabled()) {
                String id = info.getId();
                if (!TextUtils.isEmpty(id) && !ZERO_GAID.equals(id)) {
                    LogUtil.d(TAG, "fetchGaid: " + id);
                    return id;
                }
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "fetchGaid: " + e);
        }
        return "";
    }

    public interface OnGaidListener {
        void onFinish(String gaid);
    }

    public interface OnGaidLimitEnableListener {
        void onFinish(boolean isLimited);
    }
}
