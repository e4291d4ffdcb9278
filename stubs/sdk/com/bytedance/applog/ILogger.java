// Stand-in for RangersAppLog (com.bytedance.applog), which no registry serves.
package com.bytedance.applog;

/** Receives the SDK's own log lines when set on the {@link InitConfig}. */
public interface ILogger {
    void log(String message, Throwable throwable);
}
