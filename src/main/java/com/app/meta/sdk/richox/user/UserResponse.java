package com.app.meta.sdk.richox.user;

import com.app.meta.sdk.core.meta.webservice.AppMetaCode;
import com.google.gson.annotations.SerializedName;

/**
 * Server reply carrying a RichOX user: code 0 is success, any other code is a failure described by
 * message. Gson fills it from the reply, and the same JSON form is what CacheManager stores, so the
 * client-side sub-message is kept in the cache as well.
 */
public class UserResponse {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("sub_message")
    private String subMessage;
    @SerializedName("data")
    private RichOXUser data;

    /**
     * A failure response built on the client, for a missing body or a transport failure. Callers
     * fill in the code and messages they know.
     */
    public static UserResponse NULL() {
        return new UserResponse().setFail();
    }

    public boolean isSuccess() {
        return code == AppMetaCode.Success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getSubMessage() {
        return subMessage;
    }

    public RichOXUser getData() {
        return data;
    }

    public UserResponse setFail() {
        this.code = AppMetaCode.Fail;
        return this;
    }

    public UserResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public UserResponse setMessage(String message) {
        this.message = message;
        return this;
    }

    public UserResponse setSubMessage(String subMessage) {
        this.subMessage = subMessage;
        return this;
    }

    @Override
    public String toString() {
        return "UserResponse{" +
                "mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mSubMessage='" + subMessage + '\'' +
                ", mData=" + data +
                '}';
    }
}
