package com.app.meta.sdk.richox.withdraw.piggybank;

import com.app.meta.sdk.core.meta.webservice.AppMetaCode;
import com.google.gson.annotations.SerializedName;

/**
 * Server reply carrying the user's piggy banks. Code 0 is success.
 */
public class PiggyBankResponse {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private PiggyBank data;

    /**
     * A failure response built on the client when no body arrived; it carries no data.
     */
    public static PiggyBankResponse NULL() {
        PiggyBankResponse response = new PiggyBankResponse();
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

    public PiggyBank getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PiggyBankResponse{" +
                "mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mData=" + data +
                '}';
    }
}
