/*
 * Generic result callback: onSuccess carries the result, and onFailed carries an error code and a
 * message.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

public interface OfferWallCallback<T> {

    public void onSuccess(T t);

    public void onFailed(int errorCode, String message);
}
