package com.app.meta.sdk.core.meta.offerwall.offer.extinfo;

/**
 * Receives the offer extra-information reply, a failure reply included.
 */
public interface ExtInfoCallback {
    void onFinish(ExtInfoResponse response);
}
