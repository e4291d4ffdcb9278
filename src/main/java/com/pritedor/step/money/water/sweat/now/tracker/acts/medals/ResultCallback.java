/*
 * Delivers medal request results: onSuccess gets the result, and onFailed gets a numeric code and
 * a message.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.medals;

public interface ResultCallback<T> {
    void onSuccess(T res);
    void onFailed(int code, String errMsg);
}
