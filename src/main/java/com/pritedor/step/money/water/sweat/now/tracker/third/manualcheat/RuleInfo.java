/*
 * Gson target for one rule, read from the JSON keys "enable" and "time_interval"; missing keys
 * leave false and 0.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.manualcheat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RuleInfo implements Serializable {
    @SerializedName("enable") boolean enabled;
    @SerializedName("time_interval") long timeInterval;
}
