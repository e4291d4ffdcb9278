// Stand-in for the Aegis overseas SDK (com.aegis.sdk_oversea), which no registry serves.
package com.aegis.sdk_oversea.api;

/** Receives the device id that {@link AegisSDK#querySMId} looked up; empty when the lookup failed. */
public interface SMListener {
    void onFinish(String smId);
}
