/*
 * Tells the caller whether one batched event upload succeeded.
 */
package com.app.meta.sdk.core.dataflyer.eventreport.base;

public interface FinishCallback {

    void onFinish(boolean reportSuccess);
}
