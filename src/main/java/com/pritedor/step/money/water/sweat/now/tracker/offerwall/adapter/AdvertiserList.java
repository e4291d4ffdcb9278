/*
 * Holds a list of advertisers as one adapter item, which OfferListAdapter maps to the keep-playing
 * row. The setter stores the given list itself rather than a copy.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.adapter;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;

import java.util.ArrayList;
import java.util.List;

public class AdvertiserList {
    public List<MetaAdvertiser> advertisers = new ArrayList<>();

    public List<MetaAdvertiser> getAdvertisers() {
        return advertisers;
    }

    public void setAdvertisers(List<MetaAdvertiser> list) {
        advertisers = list;
    }
}
