package com.app.meta.sdk.core.util.gaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.threadpool.ThreadPoolFactory;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Google advertising id (GAID). Reading it from Google Play services blocks, so it is fetched on
 * the SDK's thread pool and kept in memory and in CacheManager; listeners hear back on the main
 * thread. A limited or absent id is stored as "".
 */
public class GaidUtil {

    private static final String TAG = "GaidUtil";

    private static final String AD_ID_SERVICE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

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
                if (!TextUtils.isEmpty(id) || isLimitAdTrackingEnabled(appContext)) {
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
            Object[] info = readAdvertisingInfo(context.getApplicationContext());
            return (Boolean) info[1];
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
            Object[] info = readAdvertisingInfo(context);
            if (!(Boolean) info[1]) {
                String id = (String) info[0];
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

    /**
     * Blocks for up to 10 s. Asks Google Play services' identifier service over its binder
     * (transaction 1: the id, 2: the limit-ad-tracking flag); {id, limited}.
     */
    public static Object[] readAdvertisingInfo(Context context) throws Exception {
        final LinkedBlockingQueue<Object> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service != null ? service : "no binder");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services not available");
        }
        try {
            Object connected = binders.poll(10, TimeUnit.SECONDS);
            if (!(connected instanceof IBinder)) {
                throw new IOException("Google Play services did not connect");
            }
            IBinder binder = (IBinder) connected;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(AD_ID_SERVICE);
                binder.transact(1, data, reply, 0);
                reply.readException();
                String id = reply.readString();
                data.recycle();
                reply.recycle();
                data = Parcel.obtain();
                reply = Parcel.obtain();
                data.writeInterfaceToken(AD_ID_SERVICE);
                data.writeInt(1);
                binder.transact(2, data, reply, 0);
                reply.readException();
                return new Object[]{id, reply.readInt() != 0};
            } finally {
                data.recycle();
                reply.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }

    public interface OnGaidListener {
        void onFinish(String gaid);
    }

    public interface OnGaidLimitEnableListener {
        void onFinish(boolean isLimited);
    }
}
