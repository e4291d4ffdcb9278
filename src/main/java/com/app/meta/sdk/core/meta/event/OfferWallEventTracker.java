package com.app.meta.sdk.core.meta.event;

import android.content.Context;

import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;

/**
 * Offer-wall user events, queued through the event reporter of OfferWallManagerImpl and sent in
 * batches to the offer-wall server.
 */
public class OfferWallEventTracker {

    public static final OfferWallEventTracker instance = new OfferWallEventTracker();

    public static OfferWallEventTracker getInstance() {
        return instance;
    }

    /**
     * An advertiser was shown in a list. Reported at advertiser level, without an offer id.
     */
    public void trackAdvertiserShow(Context context, String offerWallId, long advertiserId, String requestTrackingId) {
        OfferWallManagerImpl.getInstance().reportEvent(context, "advertiser_show", offerWallId, advertiserId, 0, requestTrackingId);
    }

    /**
     * The user started installing an advertiser's app.
     */
    public void trackInstallStart(Context context, String offerWallId, long advertiserId, String requestTrackingId) {
        OfferWallManagerImpl.getInstance().reportEvent(context, "install_start", offerWallId, advertiserId, 0, requestTrackingId);
    }

    /**
     * The user started an offer other than the install offer.
     */
    public void trackOfferStart(Context context, String offerWallId, long advertiserId, long offerId, String requestTrackingId) {
        OfferWallManagerImpl.getInstance().reportEvent(context, "offer_start", offerWallId, advertiserId, offerId, requestTrackingId);
    }
}
