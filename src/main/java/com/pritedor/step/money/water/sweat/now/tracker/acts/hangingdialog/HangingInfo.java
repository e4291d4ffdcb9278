/*
 * Gson fills this Serializable holder from a JSON object with an "enable" flag and an "ad_list"
 * array of AdvertiserItem entries.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.hangingdialog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HangingInfo implements Serializable {

    @SerializedName("enable")
    public boolean enabled;

    @SerializedName("ad_list")
    public List<AdvertiserItem> adList;
}
