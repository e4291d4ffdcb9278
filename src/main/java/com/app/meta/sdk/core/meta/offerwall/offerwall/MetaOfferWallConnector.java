package com.app.meta.sdk.core.meta.offerwall.offerwall;

import android.content.Context;

import java.util.ArrayList;

/**
 * Hands advertisers' tracking URLs to the track reporter of OfferWallManagerImpl. Click URLs are
 * sent at once; impression and event URLs are queued and sent in order.
 */
public class MetaOfferWallConnector {

    public static final MetaOfferWallConnector instance = new MetaOfferWallConnector();

    public static MetaOfferWallConnector getInstance() {
        return instance;
    }

    public void sendClickTrackingUrls(Context context, ArrayList<String> urls) {
        OfferWallManagerImpl.getInstance().trackUrlsImmediately(context, urls);
    }

    public void sendTrackingUrls(Context context, ArrayList<String> urls) {
        OfferWallManagerImpl.getInstance().trackUrls(context, urls);
    }

    public void sendTrackingUrl(Context context, String url) {
        OfferWallManagerImpl.getInstance().trackUrl(context, url);
    }
}
