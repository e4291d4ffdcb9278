/*
 * Plain holder for a fetch count and a fetch time, with public fields and setters.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.common;

public class OfferQueryState {

    public int fetchCount;
    public long fetchTime;

    public void setFetchCount(int fetchCount) {
        this.fetchCount = fetchCount;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }
}
