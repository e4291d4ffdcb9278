/*
 * Holds the advertiser list that KeepPlayingView.setData reads; a null or empty list there hides
 * the row.
 */
package com.app.meta.sdk.ui.keepplaying;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;

import java.util.List;

public class KeepPlayingData {

    public List<MetaAdvertiser> advertisers;

    public KeepPlayingData() {
    }

    public List<MetaAdvertiser> getAdvertisers() {
        return advertisers;
    }

    public void setAdvertisers(List<MetaAdvertiser> advertisers) {
        this.advertisers = advertisers;
    }
}
