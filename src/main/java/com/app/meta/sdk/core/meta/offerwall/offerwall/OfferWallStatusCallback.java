package com.app.meta.sdk.core.meta.offerwall.offerwall;

/**
 * Receives the offer wall status reply, a failure reply included.
 */
public interface OfferWallStatusCallback {
    void onFinish(OfferWallStatusResponse response);
}
