/*
 * Process-wide entry point for the login flow. Callers set a MetaLoginConfig, and optionally a
 * MetaLoginListener, on the shared instance, then call startLogin to launch LoginActivity with
 * that config attached. The config is read only when startLogin runs, so setLoginConfig must come
 * first.
 */
package com.app.meta.sdk.api.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.login.LoginActivity;

public class MetaLoginHelper {
    /**
     * Key the config is stored under in the launch Intent; the receiving activity must read the
     * same key.
     */
    public static final String EXTRA_LOGIN_CONFIG = "login_config";

    /**
     * Created when the class loads; getInstance hands back this one object, so a listener or
     * config set anywhere is seen by every caller.
     */
    public static MetaLoginHelper instance = new MetaLoginHelper();
    public MetaLoginListener listener;
    public SimpleMetaLoginListener defaultListener = new SimpleMetaLoginListener();

    public MetaLoginConfig loginConfig;

    public static MetaLoginHelper getInstance() {
        return instance;
    }

    public MetaLoginListener getListener() {
        // Falls back to a no-op listener, so callers can fire callbacks without a null check even
        // before setListener.
        return listener == null ? defaultListener : listener;
    }

    public MetaLoginConfig getMetaLoginConfig() {
        return loginConfig;
    }

    public void setListener(MetaLoginListener listener) {
        this.listener = listener;
    }

    public void setLoginConfig(MetaLoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    public void startLogin(Context context) {
        LogUtil.d("MetaLoginHelper", "Start Login...");

        Intent intent = new Intent(context, LoginActivity.class);
        // A null config is sent as a null extra; nothing here checks for it.
        intent.putExtra(EXTRA_LOGIN_CONFIG, loginConfig);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context such as the Application; without it the call throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
