/*
 * Serializable holder that Gson fills from the nick_name, uid and avatar JSON keys; a field stays
 * null when its key is absent.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InviteStudentInfo implements Serializable {

    @SerializedName(value = "nick_name")
    public String nickName;

    @SerializedName(value = "uid")
    public String uid;

    @SerializedName(value = "avatar")
    public String avatar;
}
