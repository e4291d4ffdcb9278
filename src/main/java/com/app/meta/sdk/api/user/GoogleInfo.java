/*
 * Holds a user's Google account fields. Gson fills them from the JSON keys in the annotations. It
 * has getters only and no setters, so its values come from deserialization alone, and it is
 * Serializable so it can be passed or stored as a whole.
 */
package com.app.meta.sdk.api.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoogleInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored objects readable after changes that leave the field
     * layout compatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("email")
    private String email;

    @SerializedName("family_name")
    private String familyName;

    @SerializedName("given_name")
    private String givenName;

    @SerializedName("google_name")
    private String googleName;

    @SerializedName("google_sub")
    private String googleSubId;

    /**
     * 返回用户邮箱
     */
    public String getEmail() {
        return email;
    }

    /**
     * 返回用户姓
     */
    public String getFamilyName() {
        return familyName;
    }

    /**
     * 返回用户名
     */
    public String getGivenName() {
        return givenName;
    }

    /**
     * 返回用户全名
     */
    public String getGoogleName() {
        return googleName;
    }

    /**
     * 返回用于唯一标识用户的id
     */
    public String getGoogleSubId() {
        return googleSubId;
    }

    /**
     * The labels use m-prefixed names that match neither the fields nor the JSON keys.
     */
    @Override
    public String toString() {
        return "GoogleInfo{" +
                "mEmail='" + email + '\'' +
                ", mFamilyName='" + familyName + '\'' +
                ", mGivenName='" + givenName + '\'' +
                ", mGoogleName='" + googleName + '\'' +
                ", mGoogleSubId='" + googleSubId + '\'' +
                '}';
    }
}
