package com.app.meta.sdk.core.meta.offerwall.offer.reward;

import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;

/**
 * Receives the reward claim reply, a failure reply included.
 */
public interface OfferRewardCallback {
    void onFinish(NoDataResponse response);
}
