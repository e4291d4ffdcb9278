/*
 * Turns a failed advertiser detail call into a failed AdvertiserResponse for the listener, after
 * logging the error and printing its stack trace.
 */
package com.app.meta.sdk.core.meta.offerwall.offerwall;

import com.app.meta.sdk.core.meta.offerwall.advertiser.AdvertiserResponse;
import com.app.meta.sdk.core.util.LogUtil;

public class AdvertiserDetailFailureTask implements Runnable {

    public final AdvertiserDetailCallback callback;
    public final Throwable throwable;

    public AdvertiserDetailFailureTask(AdvertiserDetailCallback callback, Throwable throwable) {
        this.callback = callback;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        LogUtil.e("MetaOfferWallManagerImpl", "requestAdvertiserDetail: onFailure");
        throwable.printStackTrace();
        if (callback.listener != null) {
            // The message holds the fully qualified exception class name, e.g.
            // java.net.SocketTimeoutException, and the sub-message holds its text, which may be
            // null; with no listener the failure is only logged.
            AdvertiserResponse detailResponse = AdvertiserResponse.createEmpty();
            detailResponse.setFail()
                    .setMessage(throwable.getClass().getName())
                    .setSubMessage(throwable.getMessage());
            callback.listener.onFinish(detailResponse);
        }
    }
}
