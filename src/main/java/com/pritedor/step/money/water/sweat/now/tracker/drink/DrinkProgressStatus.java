/*
 * Gson-serializable set of six boolean flags keyed percent_00 through percent_100, plus an
 * update_time long. Missing keys leave the flags false and the time 0.
 */
package com.pritedor.step.money.water.sweat.now.tracker.drink;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DrinkProgressStatus implements Serializable {

    @SerializedName("percent_00")
    public boolean percent00;

    @SerializedName("percent_20")
    public boolean percent20;

    @SerializedName("percent_40")
    public boolean percent40;

    @SerializedName("percent_60")
    public boolean percent60;

    @SerializedName("percent_80")
    public boolean percent80;

    @SerializedName("percent_100")
    public boolean percent100;

    @SerializedName("update_time")
    public long updateTime;

}
