package com.pritedor.step.money.water.sweat.now.tracker.acts.floatview;

import android.content.Context;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.List;

/**
 * Receives the advertiser of a finished offer and shows the offer-finished notice for that offer.
 * Nothing is shown when the lookup fails or the advertiser no longer lists the offer.
 */
public class AdvertiserRequestCallback implements MetaOfferWallManager.RequestAdvertiserListener {

    public final FloatWindowController controller;
    public final long offerId;
    public final Context context;

    public AdvertiserRequestCallback(FloatWindowController controller, long offerId, Context context) {
        this.controller = controller;
        this.offerId = offerId;
        this.context = context;
    }

    @Override
    public void onFail(int errorCode, String errorMessage) {
        LogUtil2.log("FloatWindowController", "requestAdvertiser onFail, code: " + errorCode + ", msg: " + errorMessage);
    }

    @Override
    public void onSuccess(MetaAdvertiser advertiser) {
        if (advertiser == null) {
            return;
        }
        List<MetaOffer> offers = advertiser.getOfferList();
        if (offers == null) {
            return;
        }
        for (MetaOffer offer : offers) {
            if (offer.getId() == offerId) {
                controller.showFinishedFloat(context, advertiser, offer);
                return;
            }
        }
    }
}
