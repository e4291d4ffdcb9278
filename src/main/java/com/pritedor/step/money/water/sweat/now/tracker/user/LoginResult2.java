/*
 * A mutable login result with a success flag, type, code, message and sub-message. The setters and
 * markSuccess or markFail return this so calls can be chained. toString prints every field for
 * logging.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

public class LoginResult2 {

    public String type;
    public boolean success;
    public int code;
    public String message;
    public String subMessage;

    /**
     * Starts as failed, with code 0 and null strings.
     */
    public LoginResult2() {
    }

    /**
     * Sets only the success flag; the other fields keep their defaults.
     */
    public LoginResult2(boolean success) {
        this.success = success;
    }

    public String getSubMessage() {
        return subMessage;
    }

    public String getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * True when the device lookup answered (the account type, "" for none, with the account in
     * the sub-message), so the login ways can be offered for it.
     */
    public boolean needShowOtherWays() {
        return success;
    }

    public LoginResult2 setCode(int code) {
        this.code = code;
        return this;
    }

    /**
     * Clears only the flag; code and messages stay as they were set.
     */
    public LoginResult2 markFail() {
        this.success = false;
        return this;
    }

    public LoginResult2 setMessage(String message) {
        this.message = message;
        return this;
    }

    public LoginResult2 setSubMessage(String subMessage) {
        this.subMessage = subMessage;
        return this;
    }

    public LoginResult2 markSuccess() {
        this.success = true;
        return this;
    }

    public LoginResult2 setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return "Result{" +
                "mSuccess=" + success +
                ", mType='" + type + '\'' +
                ", mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mSubMessage='" + subMessage + '\'' +
                '}';
    }
}
