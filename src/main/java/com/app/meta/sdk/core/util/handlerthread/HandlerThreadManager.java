package com.app.meta.sdk.core.util.handlerthread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background HandlerThread for the SDK's delayed work, started on first use and kept for the
 * life of the process.
 */
public class HandlerThreadManager {

    public static final HandlerThreadManager INSTANCE = new HandlerThreadManager();

    public HandlerThread handlerThread;
    public Handler handler;

    public synchronized Handler getHandler() {
        if (handler == null) {
            handlerThread = new HandlerThread("MetaSDK-handler");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }
}
