package com.app.meta.sdk.core.meta.offerwall.offerwall;

/**
 * Receives the offer wall reply, a failure reply included.
 */
public interface OfferWallCallback {
    void onFinish(OfferWallResponse response);
}
