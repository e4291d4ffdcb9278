package com.pritedor.step.money.water.sweat.now.tracker.acts.guide;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;

import java.util.List;

/**
 * One cached result of a guide point's advertiser request: the filtered advertisers and the
 * wall-clock millis after which the list should be requested again.
 */
public class GuideOfferReporter {

    public final long expireTime;
    public final List<MetaAdvertiser> advertisers;

    public GuideOfferReporter(long expireTime, List<MetaAdvertiser> advertisers) {
        this.expireTime = expireTime;
        this.advertisers = advertisers;
    }
}
