package com.app.meta.sdk.richox.withdraw;

/**
 * Result of one asynchronous RichOX withdraw call. Exactly one of the two methods is called per
 * request: onSuccess with the parsed data, or onFailed with the server's or the HTTP code.
 */
public interface WithdrawCallback<T> {

    void onSuccess(T result);

    void onFailed(int code, String message);
}
