package com.callevex.base.sdk.login.model;

/**
 * Failure payload built separately for each listener. code is -1 when sign-in itself failed,
 * duration is in milliseconds from sign-in start to result, and the setters chain.
 */
public class LoginFailure {
    public int code;
    public String message;
    public long duration;

    public LoginFailure setCode(int code) {
        this.code = code;
        return this;
    }

    public LoginFailure setMessage(String message) {
        this.message = message;
        return this;
    }

    public LoginFailure setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public String toString() {
        return "LoginFailure{" +
                "mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mDuration=" + duration +
                '}';
    }
}
