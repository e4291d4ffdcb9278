/*
 * Serializable user record whose Gson @SerializedName keys include "id", "create_time" and
 * "init_ver_code", the same keys DeviceUserInfo reads from the stored "user_info" JSON.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("isBind")
    public boolean isBind;

    @SerializedName("create_time")
    public long createTime;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("init_ver_code")
    public int initVerCode = 0;

}
