/*
 * Serializable record, named for Gson's snake_case keys, of when step progress was last updated
 * and which of the 10, 50, 75 and 100 percent marks have been reached.
 */
package com.pritedor.step.money.water.sweat.now.tracker.step;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StepProgressStatus implements Serializable {
    @SerializedName("update_time")
    public long updateTime;
    @SerializedName("percent_10")
    public boolean percent10Reached;
    @SerializedName("percent_50")
    public boolean percent50Reached;
    @SerializedName("percent_75")
    public boolean percent75Reached;
    @SerializedName("percent_100")
    public boolean percent100Reached;
}
