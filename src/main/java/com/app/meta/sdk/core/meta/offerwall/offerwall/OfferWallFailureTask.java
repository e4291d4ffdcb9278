/*
 * Runs on a pool thread and passes a failed offer wall call to reportOfferWallFailure, the same
 * path a synchronous request takes when execute throws IOException.
 */
package com.app.meta.sdk.core.meta.offerwall.offerwall;

public class OfferWallFailureTask implements Runnable {

    public final OfferWallRequestCallback callback;
    public final Throwable throwable;

    public OfferWallFailureTask(OfferWallRequestCallback callback, Throwable throwable) {
        this.callback = callback;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        callback.manager.reportOfferWallFailure(throwable, callback.listener);
    }
}
