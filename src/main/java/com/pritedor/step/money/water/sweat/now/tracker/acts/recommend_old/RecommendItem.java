/*
 * Gson model for one recommended entry in the config.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.recommend_old;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendItem implements Serializable {

    @SerializedName("type")
    public int type;

    @SerializedName("advertiser")
    public long advertiserId;

    @SerializedName("weight")
    public int weight;

    @SerializedName("material_url")
    public String materialUrl;
}
