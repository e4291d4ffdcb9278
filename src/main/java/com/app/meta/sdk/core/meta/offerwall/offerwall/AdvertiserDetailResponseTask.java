/*
 * Checks and completes the body of an advertiser detail response on a pool thread, then hands it
 * to the listener. An advertiser with id 0 takes the id that was requested, and the advertiser is
 * then cleared from the pending active-check list through the manager. Every branch sits under the
 * listener check, so with no listener the response is only logged and the cached list is left
 * unchanged.
 */
package com.app.meta.sdk.core.meta.offerwall.offerwall;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.core.meta.offerwall.advertiser.AdvertiserResponse;
import com.app.meta.sdk.core.util.LogUtil;

import retrofit2.Response;

public class AdvertiserDetailResponseTask implements Runnable {

    public final AdvertiserDetailCallback callback;
    public final Response response;

    public AdvertiserDetailResponseTask(AdvertiserDetailCallback callback, Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        AdvertiserResponse advertiserResponse = (AdvertiserResponse) response.body();
        LogUtil.d("MetaOfferWallManagerImpl", "requestAdvertiserDetail: onResponse: " + advertiserResponse);

        if (callback.listener != null) {
            if (advertiserResponse != null) {
                MetaAdvertiser advertiser = advertiserResponse.getData();
                if (advertiser == null) {
                    // A body without data is downgraded to a failure, so the listener does not see
                    // success together with a null advertiser.
                    advertiserResponse.setFail()
                            .setSubMessage("Advertiser is null");
                } else {
                    // The id is filled in before removeActiveAdvertiser, which looks the
                    // advertiser up by id; e.g. a request for 42 answered with id 0 is matched as
                    // 42.
                    if (advertiser.getId() == 0) {
                        advertiser.setId(callback.advertiserId);
                    }

                    if (advertiser.getOfferList().isEmpty()) {
                        // An empty offer list only adds a note, and the response keeps its success
                        // state.
                        advertiserResponse.setSubMessage("Advertiser Offer is empty");
                    }

                    callback.manager.removeActiveAdvertiser(callback.context, advertiser);
                }
                callback.listener.onFinish(advertiserResponse);

            } else {
                LogUtil.e("MetaOfferWallManagerImpl", "requestAdvertiserDetail: onResponse: advertiserDetailResponse is null");
                // Retrofit gives a null body for a non-2xx reply, so the listener gets an empty
                // response carrying the HTTP code and status text instead, e.g. 503 and its
                // message.
                AdvertiserResponse detailResponseResponse = AdvertiserResponse.createEmpty();
                detailResponseResponse
                        .setCode(response.code())
                        .setMessage(response.message())
                        .setSubMessage("AdvertiserDetailResponse is null");
                callback.listener.onFinish(detailResponseResponse);
            }
        }
    }
}
