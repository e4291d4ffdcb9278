package com.app.meta.sdk.api.logger;

/**
 * Outcome of an offer-wall list request (discover, ongoing, search) as handed to the
 * LoggerListener: success, duration in milliseconds, the number of advertisers received and the
 * total the server has, or the failure's code and message. The setters return this so that they
 * can be chained.
 */
public class Result {

    public boolean success;
    public long duration;
    public int count;
    public int allCount;
    public int code;
    public String message;

    public Result setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public Result setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Result setCount(int count) {
        this.count = count;
        return this;
    }

    public Result setAllCount(int allCount) {
        this.allCount = allCount;
        return this;
    }

    public Result setCode(int code) {
        this.code = code;
        return this;
    }

    public Result setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public String toString() {
        return "Result{" +
                "mSuccess=" + success +
                ", mDuration=" + duration +
                ", mCount=" + count +
                ", mAllCount=" + allCount +
                ", mCode=" + code +
                ", mMessage='" + message + '\'' +
                '}';
    }
}
