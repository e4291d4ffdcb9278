/*
 * Gson model for the recommendation config: an on/off flag, a display cap and the list of
 * candidate items.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.recommend_old;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so it can be passed in an Intent or Bundle.
 */
public class RecommendInfo implements Serializable {

    @SerializedName("enable")
    public boolean enabled;

    /**
     * 最多显示多少个
     */
    @SerializedName("max_shown")
    public int maxShown;

    @SerializedName("items")
    public List<RecommendItem> items;
}
