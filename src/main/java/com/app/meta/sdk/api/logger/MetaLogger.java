/*
 * Holds one shared MetaLogger, created in the static initializer. Its getListener returns the
 * listener given to setListener, or the SimpleLoggerListener made in the constructor while none is
 * set or after removeListener.
 */
package com.app.meta.sdk.api.logger;

public class MetaLogger {

    public static final MetaLogger instance;
    public LoggerListener listener;
    public SimpleLoggerListener defaultListener;

    static {
        instance = new MetaLogger();
    }

    public MetaLogger() {
        defaultListener = new SimpleLoggerListener();
    }

    public static MetaLogger getInstance() {
        return instance;
    }

    public LoggerListener getListener() {
        if (listener == null) {
            return defaultListener;
        }
        return listener;
    }

    public void removeListener() {
        listener = null;
    }

    public void setListener(LoggerListener listener) {
        this.listener = listener;
    }

}
