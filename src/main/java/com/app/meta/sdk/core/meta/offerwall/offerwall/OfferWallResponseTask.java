/*
 * Replays an asynchronous offer wall response into handleOfferWallResponse on a pool thread, using
 * the inputs stored on the callback, so async and synchronous requests share one handling path.
 */
package com.app.meta.sdk.core.meta.offerwall.offerwall;

import retrofit2.Response;

public class OfferWallResponseTask implements Runnable {

    public final OfferWallRequestCallback callback;
    public final Response response;

    public OfferWallResponseTask(OfferWallRequestCallback callback, Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.manager.handleOfferWallResponse(
                callback.context,
                response,
                callback.param,
                callback.keepPlaying,
                callback.listener);
    }
}
