/*
 * Holds one Gson-parsed invitee-page reply: a status code, a message and a Students payload, with
 * isSuccess comparing the code to AppMetaCode.Success.
 */
package com.app.meta.sdk.richox.invite;

import com.app.meta.sdk.core.meta.webservice.AppMetaCode;
import com.google.gson.annotations.SerializedName;

/**
 * Server reply carrying one page of invitees. Code 0 is success.
 */
public class StudentsResponse {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Students data;

    /**
     * A failure response built on the client when no body arrived.
     */
    public static StudentsResponse NULL() {
        StudentsResponse response = new StudentsResponse();
        // Only the code is set, so getMessage and getData return null here.
        response.code = AppMetaCode.Fail;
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

    /**
     * Null whenever the reply lacks a data key, even on success.
     */
    public Students getData() {
        return data;
    }

    @Override
    public String toString() {
        return "StudentsResponse{" +
                "mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mData=" + data +
                '}';
    }
}
