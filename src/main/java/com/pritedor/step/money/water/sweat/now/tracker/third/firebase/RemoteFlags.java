package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of login_open_gaid. A missing "enable" leaves the GAID step off.
 */
public class RemoteFlags {

    @SerializedName("enable")
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return "RemoteFlags{" +
                "enabled=" + enabled +
                '}';
    }
}
