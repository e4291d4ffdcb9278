/*
 * Callback that receives the offer whose reward is claimed; SignInOfferView calls it from its
 * claim button.
 */
package com.app.meta.sdk.ui.detail.listener;

import com.app.meta.sdk.api.offerwall.MetaOffer;

public interface RewardListener {

    void onRewardClaimed(MetaOffer offer);
}
