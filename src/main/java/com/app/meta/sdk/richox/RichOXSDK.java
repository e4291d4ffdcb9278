/*
 * Process-wide entry point that sets up the RichOX side once. init stores the application context
 * and the config, loads the service config file into MetaConfig, and initialises GaidUtil and
 * UAUtil. It then builds RichOXService and ToolKitsService from the config, and finally starts
 * RichOXEvent and ToolKits.
 */
package com.app.meta.sdk.richox;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.anticheat.util.UAUtil;
import com.app.meta.sdk.core.util.gaid.GaidUtil;
import com.app.meta.sdk.richox.event.RichOXEvent;
import com.app.meta.sdk.richox.toolkits.ToolKits;
import com.app.meta.sdk.richox.toolkits.ToolKitsService;

public class RichOXSDK {
    /**
     * Shared instance; the constructor is public, but init state lives only on the instance it was
     * called on.
     */
    public final static RichOXSDK INSTANCE = new RichOXSDK();
    public Context appContext;

    public InitConfig initConfig;
    public boolean mInitFinished = false;

    public RichOXSDK() {
    }

    public static RichOXSDK getInstance() {
        return INSTANCE;
    }

    public InitConfig getInitConfig() {
        // Until init stores a config, each call returns a new default, so settings made on that
        // returned object are not kept.
        return initConfig != null ? initConfig : new InitConfig();
    }

    /**
     * Synchronized, so concurrent calls run one after another and only the first succeeds. The
     * flag is set only after the last step, so if a step throws, a later call runs the whole
     * sequence again.
     */
    public synchronized void init(Context context, InitConfig config) {
        if (mInitFinished) {
            LogUtil.e("RichOXSDK", "has Init");
            return;
        }

        LogUtil.d("RichOXSDK", "init");
        // The application context is stored so the SDK does not keep an Activity that was passed
        // in.
        this.appContext = context.getApplicationContext();
        this.initConfig = config;

        // Config
        MetaConfig.loadConfig(this.appContext, "metasdk_service.txt");

        GaidUtil.init(this.appContext);
        UAUtil.init(this.appContext);

        // RichOX Service
        RichOXService.getInstance().init(this.appContext, this.initConfig);
        ToolKitsService.getInstance().init(this.appContext, this.initConfig);

        // AppEvent
        RichOXEvent.getInstance().init(this.appContext);

        // Init ToolKits
        ToolKits.getInstance().init(this.appContext);

        mInitFinished = true;
    }

    public boolean hasInit() {
        return mInitFinished;
    }

    //===================================Config==========================================

    public static class InitConfig {

        public String mAppId;
        /**
         * Only toString reads the server mode here.
         */
        public int mServerMode;
        public String serverUrl;

        public InitConfig() {
            // Starts as an empty string, so getAppId returns non-null unless setAppId(null) is
            // called.
            mAppId = "";
        }

        public String getAppId() {
            return mAppId;
        }

        public String getServerUrl() {
            // An empty or unset URL falls back to a fixed default base URL.
            return !TextUtils.isEmpty(serverUrl) ? serverUrl : "https://server.example/";
        }

        public void setAppId(String appId) {
            this.mAppId = appId;
        }

        public void setServerMode(int serverMode) {
            this.mServerMode = serverMode;
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("InitConfig{");
            builder.append("mAppId='").append(mAppId).append('\'')
                    .append(", mServerMode=").append(MetaSDK.ServerMode.getDesc(mServerMode))
                    .append(", mServerUrl='").append(serverUrl).append('\'')
                    .append('}');
            return builder.toString();
        }
    }
}
