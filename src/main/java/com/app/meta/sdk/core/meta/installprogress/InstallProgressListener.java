/*
 * Callback for install percentages, completion and coded failures.
 */
package com.app.meta.sdk.core.meta.installprogress;

public interface InstallProgressListener {
    void onProgress(int progress);

    void onComplete();

    void onFailed(int code, String message);
}
