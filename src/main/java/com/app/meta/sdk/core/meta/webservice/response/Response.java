package com.app.meta.sdk.core.meta.webservice.response;

import android.text.TextUtils;

import com.app.meta.sdk.core.meta.webservice.AppMetaCode;
import com.google.gson.annotations.SerializedName;

/**
 * A server reply: {"code": 0, "message": "...", "data": {...}}, parsed by Gson. Code 0
 * (AppMetaCode.Success) is success. A reply built on the client starts as a failure (code -1)
 * until a code is set. The sub-message carries client-side detail, such as an exception's text.
 * The setters return this so that they can be chained.
 */
public class Response<T> {

    @SerializedName("code")
    public int code = AppMetaCode.Fail;

    @SerializedName("message")
    public String message;

    @SerializedName("sub_message")
    public String subMessage;

    @SerializedName("data")
    public T data;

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

    public T getData() {
        return data;
    }

    public Response<T> setCode(int code) {
        this.code = code;
        return this;
    }

    public Response<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    public Response<T> setSubMessage(String subMessage) {
        this.subMessage = subMessage;
        return this;
    }

    public Response<T> setData(T data) {
        this.data = data;
        return this;
    }

    /**
     * Sets the failure code, AppMetaCode.Fail (-1). Message and data stay.
     */
    public Response<T> setFail() {
        this.code = AppMetaCode.Fail;
        return this;
    }

    /**
     * Adds the text after the current message, separated by ", ". With no message the text
     * becomes the message.
     */
    public Response<T> appendMessage(String text) {
        this.message = TextUtils.isEmpty(message) ? text : message + ", " + text;
        return this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", subMessage='" + subMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
