package com.app.meta.sdk.core.meta.offerwall.record;

/**
 * Receives the offer record reply, a failure reply included.
 */
public interface OfferRecordCallback {
    void onFinish(OfferRecordResponse response);
}
