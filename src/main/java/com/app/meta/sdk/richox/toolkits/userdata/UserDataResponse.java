package com.app.meta.sdk.richox.toolkits.userdata;

import com.app.meta.sdk.core.meta.webservice.AppMetaCode;
import com.google.gson.annotations.SerializedName;

/**
 * Server reply carrying one stored user-data entry. Code 0 is success; a success whose key was
 * never saved carries null data.
 */
public class UserDataResponse {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private UserData data;

    /**
     * A failure response built on the client, with the given message.
     */
    public static UserDataResponse NULL(String message) {
        UserDataResponse response = new UserDataResponse();
        response.code = AppMetaCode.Fail;
        response.message = message;
        return response;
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

    public UserData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UserDataResponse{" +
                "mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mData=" + data +
                '}';
    }
}
