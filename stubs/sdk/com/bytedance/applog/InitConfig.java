// Stand-in for RangersAppLog (com.bytedance.applog), which no registry serves.
package com.bytedance.applog;

import com.bytedance.applog.picker.Picker;

/** Settings that {@link AppLog#init} takes. */
public class InitConfig {
    final String aid;
    final String channel;
    String appName;
    int uriConfig;
    boolean abEnable;
    Picker picker;
    ILogger logger;
    /**
     * Only stored here, as all these settings but the logger are, while the real SDK turns on
     * automatic page and click tracking with them.
     */
    boolean autoTrackEnabled;
    boolean autoTrackFragmentEnabled;
    boolean h5CollectEnable;
    int process;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setPicker(Picker picker) {
        this.picker = picker;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setAutoTrackFragmentEnabled(boolean autoTrackFragmentEnabled) {
        this.autoTrackFragmentEnabled = autoTrackFragmentEnabled;
    }

    public void setH5CollectEnable(boolean h5CollectEnable) {
        this.h5CollectEnable = h5CollectEnable;
    }

    public void setProcess(int process) {
        this.process = process;
    }
}
