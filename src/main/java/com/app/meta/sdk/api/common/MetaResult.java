package com.app.meta.sdk.api.common;

import com.app.meta.sdk.core.meta.webservice.AppMetaCode;
import com.app.meta.sdk.core.meta.webservice.response.Response;

/**
 * Outcome of an SDK request as handed to the app: success flag, code, message and sub-message.
 */
public class MetaResult {

    public boolean success;
    public int code;
    public String message;
    public String subMessage;

    /**
     * A success gets code 0 (AppMetaCode.Success), a failure code -1 (AppMetaCode.Fail).
     */
    public MetaResult(boolean success) {
        this.success = success;
        this.code = success ? AppMetaCode.Success : AppMetaCode.Fail;
    }

    /**
     * Copies the outcome of a server reply. The response must not be null.
     */
    public MetaResult(Response<?> response) {
        this.success = response.isSuccess();
        this.code = response.getCode();
        this.message = response.getMessage();
        this.subMessage = response.getSubMessage();
    }

    public boolean isSuccess() {
        return success;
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
     * One line for reports: "success", or "fail" followed by the code, the message and, when
     * present, the sub-message, e.g. "fail, 5402, user not exist".
     */
    public String getDesc() {
        if (success) {
            return "success";
        }
        StringBuilder builder = new StringBuilder("fail, ").append(code);
        if (message != null && !message.isEmpty()) {
            builder.append(", ").append(message);
        }
        if (subMessage != null && !subMessage.isEmpty()) {
            builder.append(", ").append(subMessage);
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return "MetaResult{" +
                "mSuccess=" + success +
                ", mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mSubMessage='" + subMessage + '\'' +
                '}';
    }
}
