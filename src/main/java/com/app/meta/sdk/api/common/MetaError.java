/*
 * Error value holding a code, message and sub-message, built empty and filled through chained
 * setters, or copied from a web-service Response of any payload type.
 */
package com.app.meta.sdk.api.common;

import com.app.meta.sdk.core.meta.webservice.response.Response;

public class MetaError {

    public int code;
    public String message;
    public String subMessage;

    public MetaError(){

    }

    /**
     * Reads all three fields from response at construction, so response must be non-null.
     */
    public MetaError(Response<?> response){
        code = response.getCode();
        message = response.getMessage();
        subMessage = response.getSubMessage();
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

    /**
     * Setters return this so calls chain, e.g. new MetaError().setCode(1).setMessage(m).
     */
    public MetaError setCode(int code) {
        this.code = code;
        return this;
    }

    public MetaError setMessage(String message) {
        this.message = message;
        return this;
    }

    public MetaError setSubMessage(String subMessage) {
        this.subMessage = subMessage;
        return this;
    }

    @Override
    public String toString() {
        return "MetaError{" +
                "mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mSubMessage='" + subMessage + '\'' +
                '}';
    }
}// end of class MetaError
