/*
 * Gson model for remote extra-reward data: the JSON "timestamps" array is read into a list of
 * strings.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.withdrawreward;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExtraRewardRemoteInfo implements Serializable {
    /**
     * Holds whatever strings the JSON array contains; it is null when the key is absent.
     */
    @SerializedName("timestamps")
    public List<String> timestamps;
}
