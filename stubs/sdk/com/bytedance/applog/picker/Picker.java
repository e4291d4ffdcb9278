// Stand-in for RangersAppLog (com.bytedance.applog), which no registry serves.
package com.bytedance.applog.picker;

import android.app.Application;

import com.bytedance.applog.InitConfig;

/** The visual event picker of the SDK; it has no screen here and only remembers its app. */
public class Picker {
    private final Application application;
    private final InitConfig config;

    public Picker(Application application, InitConfig config) {
        this.application = application;
        this.config = config;
    }
}
