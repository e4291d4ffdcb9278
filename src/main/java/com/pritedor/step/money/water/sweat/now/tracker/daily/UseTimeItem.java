/*
 * Gson-serializable entry holding an offer id, reward, name, duration, play time, a status string
 * and an icon URL, each read from the snake_case key in its annotation.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UseTimeItem implements Serializable {
    @SerializedName("offer_id")
    public long offerId;

    @SerializedName("reward")
    public int reward;

    @SerializedName("name")
    public String name;

    @SerializedName("duration")
    public long duration;

    @SerializedName("play_time")
    public long playTime;

    @SerializedName("status")
    public String status;

    @SerializedName("icon_url")
    public String iconUrl;

}
