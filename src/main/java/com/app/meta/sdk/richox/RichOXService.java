/*
 * Holds the Retrofit client for the RichOX server and the service interfaces created from it, and
 * supplies the common request fields and the key and IV used by RichOXInterceptor. init must run
 * first (RichOXSDK.init calls it). It builds an OkHttp client with RichOXInterceptor and a
 * 15-second connect timeout, plus a Retrofit instance on the config's server URL that converts
 * replies with Gson. Until init runs, every service getter returns null.
 */
package com.app.meta.sdk.richox;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.ConnectionType;
import com.app.meta.sdk.core.util.DeviceUtil;
import com.app.meta.sdk.core.util.MD5Util;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.core.util.anticheat.Teat;
import com.app.meta.sdk.core.util.gaid.GaidUtil;
import com.app.meta.sdk.richox.event.AppEventService;
import com.app.meta.sdk.richox.user.UserService;
import com.app.meta.sdk.richox.withdraw.WithdrawService;
import com.satori.sdk.io.event.openudid.OpenUDIDClient;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RichOXService {

    public final static RichOXService INSTANCE = new RichOXService();

    /**
     * Null until init runs.
     */
    public Retrofit retrofit;

    public UserService userService;
    public WithdrawService withdrawService;
    public AppEventService appEventService;

    public static RichOXService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, RichOXSDK.InitConfig config) {
        // The x-app-id header uses the RichOXSDK config's app id, while addCommonBody puts
        // MetaSDK's app id into the body.
        RichOXInterceptor headerInterceptor = new RichOXInterceptor(context, config.getAppId());

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();

        String serverUrl = config.getServerUrl();
        retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Synchronized lazy creation: the first call after init creates the service and later calls
     * return the same instance. The other two getters follow the same pattern.
     */
    public synchronized AppEventService getAppEventService() {
        if (appEventService == null && retrofit != null) {
            appEventService = retrofit.create(AppEventService.class);
        }
        return appEventService;
    }

    public synchronized UserService getUserService() {
        if (userService == null && retrofit != null) {
            userService = retrofit.create(UserService.class);
        }
        return userService;
    }

    public synchronized WithdrawService getWithdrawService() {
        if (withdrawService == null && retrofit != null) {
            withdrawService = retrofit.create(WithdrawService.class);
        }
        return withdrawService;
    }

    //====================================RichOX Service==================================================

    public static String getKey() {
        // Key and IV are read from MetaConfig on every call, so the config file must already be
        // loaded by the time the first request is sent.
        return MetaConfig.getConfigValue("rox_id");
    }

    public static String getIV() {
        return MetaConfig.getConfigValue("rox_value");
    }

    /**
     * Example: Android ID "abc" and package "com.x" give the MD5 of "abc_com.x".
     */
    public static String generateDefaultDeviceId(Context context) {
        String androidId = DeviceUtil.getAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            // With no Android ID, a new random UUID is used each time, so the resulting device id
            // differs between calls.
            androidId = UUID.randomUUID().toString();
        }
        String bundle = context.getPackageName();
        String rawId = androidId + "_" + bundle;
        return MD5Util.getMD5(rawId);
    }

    /**
     * Basic Info
     *
     * @param context
     * @param body
     */
    public static void addCommonBody(Context context, JSONObject body) {
        try {
            // The body's app_id and channel come from MetaSDK's config, not RichOXSDK's.
            MetaSDK.InitConfig initConfig = MetaSDK.getInstance().getInitConfig();
            body.put("app_id", initConfig.getAppId());
            body.put("app_ver", AppUtil.getVersionName(context));
            body.put("app_ver_code", AppUtil.getVersionCode(context));
            body.put("bundle", AppUtil.getPackageName(context));
            body.put("sdk", "richoxsdk");
            body.put("sdk_ver", 20815);

            body.put("os", "Android");
            body.put("connectiontype", ConnectionType.getConnectionType(context));
            body.put("osv", Build.VERSION.RELEASE);
            body.put("w", ScreenUtil.getScreenWidth(context));
            body.put("h", ScreenUtil.getScreenHeight(context));
            body.put("ppi", ScreenUtil.getDensity(context));

            body.put("ifa", GaidUtil.getGaid(context));
            body.put("android", DeviceUtil.getAndroidId(context));
            body.put("orientation", DeviceUtil.getScreenOrientation(context));
            body.put("language", DeviceUtil.getLanguage(context));
            body.put("country_code", Locale.getDefault().getCountry());
            body.put("uid", OpenUDIDClient.getOpenUDID(context));
            body.put("uid_fission", PlayWellUserManager.getInstance().getRichOXUId(context));

            body.put("device_id", generateDefaultDeviceId(context));
            body.put("channel", initConfig.getMediaSource(context));
            body.put("installed_ts", AppUtil.getFirstInstallTime(context));

            body.put("aegis_id", PlayWellUserManager.getInstance().getAegisUId(context));

            // account_id is added only when a non-empty id is stored; otherwise the key is absent.
            String appMetaUId = PlayWellUserManager.getInstance().getAppMetaUId(context);
            if (!TextUtils.isEmpty(appMetaUId)) {
                body.put("account_id", appMetaUId);
            }

            // 主动反作弊
            Teat.INSTANCE.addContent(context, body);
        } catch (Exception | Error e) {
            // A single catch covers every put, so one throw skips all later fields while the
            // earlier ones stay in the body.
            e.printStackTrace();
        }
    }
}
