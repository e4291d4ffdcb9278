package com.app.meta.sdk.core.meta.offerwall.advertiser;

/**
 * Receives the advertiser detail reply, a failure reply included.
 */
public interface AdvertiserCallback {
    void onFinish(AdvertiserResponse response);
}
