/*
 * Wraps a page of offer records from the server with its counts and a locally set timestamp, and
 * hands out the offers with install-category ones filtered out.
 */
package com.app.meta.sdk.api.offerwall;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MetaOfferRecord {


    /**
     * It has no SerializedName, so Gson maps it by its field name; setTimeStamp assigns it
     * locally.
     */
    public long timeStamp;
    @SerializedName(value = "count")
    private int count;
    @SerializedName(value = "total_count")
    private int totalCount;
    @SerializedName(value = "offers")
    private ArrayList<MetaOffer> offers;

    public int getCount() {
        return count;
    }

    /**
     * Builds a new list on every call, so callers can change it without touching the parsed data;
     * getCount and getTotalCount are not adjusted for the filtering.
     */
    public ArrayList<MetaOffer> getOfferList() {
        if (this.offers == null || this.offers.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<MetaOffer> list = new ArrayList<>();
        for (MetaOffer offer : this.offers) {
            if (!offer.isInstallCategory()) {
                list.add(offer);
            }
        }
        return list;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "MetaOfferRecord{" +
                "mTimeStamp=" + timeStamp +
                ", mCount=" + count +
                ", mTotalCount=" + totalCount +
                ", mOfferList=" + offers +
                '}';
    }
}
