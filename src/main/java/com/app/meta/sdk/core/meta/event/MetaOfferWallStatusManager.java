package com.app.meta.sdk.core.meta.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.LogUtil;

/**
 * Keeps the last offer-wall status the server gave. getStatus is null until a fetch has ended. A
 * failed fetch keeps the failure's code and message as a status that cannot show.
 */
public class MetaOfferWallStatusManager {

    private static final String TAG = "MetaOfferWallStatusManager";

    /**
     * prepareStatus fetches again once the kept status is older than this: 5 minutes.
     */
    public static final long STATUS_VALID_TIME = 5 * 60 * 1000L;

    public static final MetaOfferWallStatusManager instance = new MetaOfferWallStatusManager();

    public volatile MetaOfferWall.Status status;
    public volatile long statusTime;
    public volatile boolean fetching;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MetaOfferWallStatusManager getInstance() {
        return instance;
    }

    public MetaOfferWall.Status getStatus() {
        return status;
    }

    /**
     * Starts a fetch in the background when there is no status yet or it is out of date, and none
     * is running. The current status stays readable meanwhile.
     */
    public void prepareStatus(Context context) {
        boolean outOfDate = status == null || System.currentTimeMillis() - statusTime > STATUS_VALID_TIME;
        if (outOfDate && !fetching) {
            fetchStatus(context, null);
        }
    }

    /**
     * Asks the server and keeps the answer. A non-null listener gets it on the main thread.
     */
    public void fetchStatus(Context context, final MetaSDK.OfferWallStatusListener listener) {
        fetching = true;
        MetaOfferWallManager.getInstance().requestOfferWallStatus(context, new MetaOfferWallManager.RequestOfferWallStatusListener() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                LogUtil.e(TAG, "fetchStatus onFail, code: " + errorCode + ", message: " + errorMessage);
                finish(new MetaOfferWall.Status(errorCode, errorMessage), listener);
            }

            @Override
            public void onSuccess(MetaOfferWall.Status newStatus) {
                LogUtil.d(TAG, "fetchStatus onSuccess: " + newStatus);
                finish(newStatus, listener);
            }
        });
    }

    public final void finish(final MetaOfferWall.Status newStatus, final MetaSDK.OfferWallStatusListener listener) {
        status = newStatus;
        statusTime = System.currentTimeMillis();
        fetching = false;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(newStatus);
                }
            });
        }
    }
}
