/*
 * Carries the context, parameters, keep-playing flag and listener of an asynchronous offer wall
 * request, so the reply is processed with the same inputs the request was built from. Neither
 * Retrofit callback does any work itself. Each one queues OfferWallResponseTask or
 * OfferWallFailureTask on the shared thread pool, and those tasks call back into the manager's
 * handleOfferWallResponse or reportOfferWallFailure.
 */
package com.app.meta.sdk.core.meta.offerwall.offerwall;

import android.content.Context;

import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.threadpool.ThreadPoolFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 加载OfferWall的回调，在线程池中处理OfferWall的响应对象以及错误信息。
 */
public class OfferWallRequestCallback implements Callback<OfferWallResponse> {

    public final OfferWallManagerImpl manager;
    public final Context context;
    public final MetaOfferWallManager.RequestOfferWallParam param;
    public final boolean keepPlaying;
    public final OfferWallCallback listener;

    public OfferWallRequestCallback(OfferWallManagerImpl manager, Context context, MetaOfferWallManager.RequestOfferWallParam param, boolean keepPlaying, OfferWallCallback listener) {
        this.manager = manager;
        this.context = context;
        this.param = param;
        this.keepPlaying = keepPlaying;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<OfferWallResponse> call, Response<OfferWallResponse> response) {
        // As a result, the active-advertiser checks and the 5402 re-registration in
        // handleOfferWallResponse run on a pool thread, not on the thread Retrofit uses for its
        // callbacks.
        ThreadPoolFactory.getThreadPool()
                .execute(
                        new OfferWallResponseTask(this, response)
                );
    }

    @Override
    public void onFailure(Call<OfferWallResponse> call, Throwable t) {
        ThreadPoolFactory.getThreadPool()
                .execute(
                        new OfferWallFailureTask(this, t)
                );
    }
}
