package com.pritedor.step.money.water.sweat.now.tracker.third.richox;

/**
 * Result of one RichOX call made through RichOXManager: exactly one of the two methods runs, with
 * the call's data or with the SDK's error code and message.
 */
public interface RichoxCallback<T> {

    void onSuccess(T data);

    void onFailed(int code, String msg);
}
