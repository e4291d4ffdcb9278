/*
 * Holds a user's total value, read by Gson from the total_value JSON key, with a readable toString
 * for logs.
 */
package com.app.meta.sdk.api.user;

import com.google.gson.annotations.SerializedName;

public class MetaUserValue {

    @SerializedName("total_value")
    private float value;

    public float getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "AppMetaUserValue{" +
                "mValue=" + value +
                '}';
    }
}
