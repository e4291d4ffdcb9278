/*
 * Callback that receives the offer an action was taken on.
 */
package com.app.meta.sdk.ui.detail.listener;

import com.app.meta.sdk.api.offerwall.MetaOffer;

public interface OfferActionListener {

    void onOfferAction(MetaOffer offer);

}
