/*
 * Answers whether an event name or property name is blocked, using two string lists that Gson
 * fills from the JSON arrays "event" and "prop"; a missing array leaves its list null, which
 * blocks nothing.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BlockConfig {

    @SerializedName("event")
    private ArrayList<String> mEventList;
    @SerializedName("prop")
    private ArrayList<String> mPropList;

    public boolean isEventBlocked(String event) {
        return mEventList != null && mEventList.contains(event);
    }


    public boolean isPropertyBlocked(String prop) {
        return mPropList != null && mPropList.contains(prop);
    }

    @Override
    public String toString() {
        return "BlockConfig{" +
                "mEventList=" + mEventList +
                ", mPropList=" + mPropList +
                '}';
    }
}
