package com.callevex.base.sdk.util.handler;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread with a looper, started on first use, for work that runs in order off the
 * main thread.
 */
public class HandlerProvider {
    public static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("playbase_handler");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
