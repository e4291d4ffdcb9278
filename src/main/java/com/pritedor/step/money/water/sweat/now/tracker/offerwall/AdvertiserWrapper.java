/*
 * Pairs an offer-wall advertiser with list display state: an expanded flag, false unless the
 * two-argument constructor sets it, and an int state that starts at 1 and changes only through
 * setState.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;

public class AdvertiserWrapper {
    public MetaAdvertiser advertiser;
    public boolean expanded;
    public int state = 1;

    public AdvertiserWrapper(MetaAdvertiser advertiser) {
        this(advertiser, false);
    }

    public AdvertiserWrapper(MetaAdvertiser advertiser, boolean expanded) {
        this.advertiser = advertiser;
        this.expanded = expanded;
    }

    public MetaAdvertiser getAdvertiser() {
        return advertiser;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
