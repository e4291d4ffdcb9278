/*
 * Holds one key/value record that Gson fills from the JSON fields key, value, create_time,
 * update_time and server_time. There are no setters, so the values come only from deserialization
 * and the getters return them unchanged.
 */
package com.app.meta.sdk.richox.toolkits.userdata;

import com.google.gson.annotations.SerializedName;

public class UserData {
    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("update_time")
    private long updateTime;
    @SerializedName("server_time")
    private long serverTime;

    public long getCreateTime() {
        return createTime;
    }

    public String getKey() {
        return key;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // The labels carry an m prefix that differs from the JSON names, so log output shows mKey
        // rather than key.
        return "UserData{" +
                "mKey='" + key + '\'' +
                ", mValue='" + value + '\'' +
                ", mCreateTime=" + createTime +
                ", mUpdateTime=" + updateTime +
                ", mServerTime=" + serverTime +
                '}';
    }
}
