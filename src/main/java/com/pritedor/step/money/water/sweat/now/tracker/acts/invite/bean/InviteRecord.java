/*
 * Gson wrapper for the JSON rewards array, one InviteItem per element; if the key is absent, the
 * list stays empty.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InviteRecord implements Serializable {

    @SerializedName(value = "rewards")
    public List<InviteItem> rewards = new ArrayList<>();
}
