package com.app.meta.sdk.core.meta.offerwall.offer.progress;

/**
 * Receives the offer progress reply, a failure reply included.
 */
public interface ProgressCallback {
    void onFinish(ProgressResponse response);
}
