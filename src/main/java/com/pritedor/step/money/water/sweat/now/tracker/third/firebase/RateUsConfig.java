/*
 * Gson-mapped settings for a rate-us prompt: an on/off flag, the scene names it may appear in, a
 * sampling ratio, and whether to show it as a dialog.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import com.google.gson.annotations.SerializedName;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.List;
import java.util.Random;

public class RateUsConfig {

    @SerializedName("enable")
    private boolean enabled;
    @SerializedName("scene")
    private List<String> scenes;
    @SerializedName("ratio")
    private float ratio;
    @SerializedName("use_dialog")
    private boolean useDialog;

    public boolean isInScene(String name) {
        // A null scene list or a name that is not an exact match gives false.
        return scenes != null && scenes.contains(name);
    }


    public boolean isEnabled() {
        return enabled;
    }

    public boolean isInRatio() {
        // nextFloat is in [0, 1), so a ratio of 0.3 passes about 30% of calls, a ratio of 1 or
        // more always passes, and a negative ratio never does. Each call draws a new number.
        float random = new Random().nextFloat();
        LogUtil2.log("RateUs", "isInRatio, random: " + random + ", ratio: " + ratio);
        return random <= ratio;
    }

    public boolean isUseDialog() {
        return useDialog;
    }

    @Override
    public String toString() {
        return "Config{" +
                ", mEnable=" + enabled +
                ", mRatio=" + ratio +
                ", useDialog=" + useDialog +
                '}';
    }
}
