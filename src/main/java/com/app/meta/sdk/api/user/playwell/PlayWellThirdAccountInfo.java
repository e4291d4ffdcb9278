/*
 * Holds one third-party account record that Gson fills from JSON by matching each field's
 * serialized name, so the Java field names can change freely but the annotation strings must match
 * the server keys. Callers only read it through getters, and the nested user profile arrives in
 * the same payload under "user_info".
 */
package com.app.meta.sdk.api.user.playwell;

import com.google.gson.annotations.SerializedName;

/**
 * 三方账号信息
 */
public class PlayWellThirdAccountInfo {
    @SerializedName("account_type")
    private String mAccountType;

    @SerializedName("account")
    private String mAccount;

    @SerializedName("status")
    private int mStatus;

    /**
     * The value comes from the "create_ts" key, even though the field and its getter speak of a
     * device change.
     */
    @SerializedName("create_ts")
    private long mChangeDeviceTS;

    @SerializedName("reject_reason")
    private String mRejectReason;

    @SerializedName("user_info")
    private PlayWellUserInfo mPlayWellUserInfo;

    public String getAccount() {
        return mAccount;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public long getChangeDeviceTS() {
        return mChangeDeviceTS;
    }

    public PlayWellUserInfo getPlayWellUserInfo() {
        return mPlayWellUserInfo;
    }

    public String getRejectReason() {
        return mRejectReason;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        // The nested user info is printed through its own toString, wrapped in quotes.
        return "PlayWellThirdAccountInfo{" +
                "mAccountType=\'" + mAccountType + '\'' +
                ", mAccount=\'" + mAccount + '\'' +
                ", mStatus=" + mStatus +
                ", mChangeDeviceTS=" + mChangeDeviceTS +
                ", mRejectReason=\'" + mRejectReason + '\'' +
                ", mPlayWellUserInfo=\'" + mPlayWellUserInfo + '\'' +
                '}';
    }
}
