/*
 * Holds a user's total and today's asset amounts as floats, filled by Gson from the "total_asset"
 * and "today_asset" JSON keys.
 */
package com.app.meta.sdk.api.asset;

import com.google.gson.annotations.SerializedName;

public class MetaAsset {


    @SerializedName("total_asset")
    private float totalAsset;

    @SerializedName("today_asset")
    private float todayAsset;


    public float getTodayAsset() {
        return todayAsset;
    }

    public float getTotalAsset() {
        return totalAsset;
    }

    @Override
    public String toString() {
        // The labels printed here, mTotalAsset and mTodayAsset, differ from both the field names
        // and the JSON keys.
        return "AppMetaAsset{" +
                "mTotalAsset=" + totalAsset +
                ", mTodayAsset=" + todayAsset +
                '}';
    }
}// end of class MetaAsset
