/*
 * Receives the Retrofit result of an advertiser detail request and moves its handling onto the
 * shared thread pool. A response is wrapped in AdvertiserDetailResponseTask and an error in
 * AdvertiserDetailFailureTask. The public final fields carry the request's manager, listener,
 * requested id and context, and those tasks read them back through this object.
 */
package com.app.meta.sdk.core.meta.offerwall.offerwall;

import android.content.Context;

import com.app.meta.sdk.core.meta.offerwall.advertiser.AdvertiserCallback;
import com.app.meta.sdk.core.meta.offerwall.advertiser.AdvertiserResponse;
import com.app.meta.sdk.core.util.threadpool.ThreadPoolFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdvertiserDetailCallback implements Callback<AdvertiserResponse> {

    public final OfferWallManagerImpl manager;
    public final AdvertiserCallback listener;
    public final long advertiserId;
    public final Context context;

    public AdvertiserDetailCallback(OfferWallManagerImpl manager, AdvertiserCallback listener, long advertiserId, Context context) {
        this.manager = manager;
        this.listener = listener;
        this.advertiserId = advertiserId;
        this.context = context;
    }

    @Override
    public void onResponse(Call<AdvertiserResponse> call, Response<AdvertiserResponse> response) {
        // Handling runs on a pool thread, so the listener is called from that thread rather than
        // from the thread Retrofit uses for its callbacks.
        ThreadPoolFactory.getThreadPool()
                .execute(
                        new AdvertiserDetailResponseTask(this, response));
    }

    @Override
    public void onFailure(Call<AdvertiserResponse> call, Throwable t) {
        ThreadPoolFactory.getThreadPool()
                .execute(
                        new AdvertiserDetailFailureTask(this, t)
                );
    }
}
