/*
 * Receives an upload's success flag along with a result code and a message.
 */
package com.app.meta.sdk.core.dataflyer.eventreport.base;

public interface ReportResultCallback {

    void onResult(boolean reportSuccess, int code, String message);
}
