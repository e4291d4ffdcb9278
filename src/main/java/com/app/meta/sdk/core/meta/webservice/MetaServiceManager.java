/*
 * Builds the HTTP clients and Retrofit instances the SDK talks to and hands out the service
 * proxies made from them. It also fills the common request fields. init must run first: it builds
 * the main, offer-wall and second-server Retrofit instances once. Each synchronized getter then
 * lazily creates and caches its proxy, returning null if its Retrofit was never built.
 * putCommonParams fills a caller's JSONObject with app, user, device and screen fields, choosing
 * key names by HeaderType and reading ids from MetaSDK's init config and PlayWellUserManager.
 */
package com.app.meta.sdk.core.meta.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.meta.badge.BadgeService;
import com.app.meta.sdk.core.meta.event.sdk.EventTraceApi;
import com.app.meta.sdk.core.meta.offerwall.OfferwallApi;
import com.app.meta.sdk.core.meta.offerwall.UrlFetchApi;
import com.app.meta.sdk.core.meta.user.UserApi;
import com.app.meta.sdk.core.meta.webservice.interceptor.HeaderAppIdInterceptor;
import com.app.meta.sdk.core.meta.webservice.interceptor.BaseHeaderInterceptor;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.ConnectionType;
import com.app.meta.sdk.core.util.DeviceUtil;
import com.app.meta.sdk.core.util.MD5Util;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.core.util.anticheat.Teat;
import com.app.meta.sdk.core.util.anticheat.util.KeyStoreUtil;
import com.satori.sdk.io.event.openudid.OpenUDIDClient;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MetaServiceManager {

    /**
     * The Retrofit and service fields are public but are only filled by init and the synchronized
     * getters below.
     */
    public static final MetaServiceManager instance = new MetaServiceManager();
    public Retrofit retrofit;
    public Retrofit offerWallRetrofit;
    public Retrofit playWellRetrofit;
    public UserApi userService;
    public OfferwallApi offerWallService;
    public UrlFetchApi offerWallApi;
    public com.app.meta.sdk.core.meta.asset.AssetService assetService;
    public EventTraceApi eventService;
    public BadgeService badgeService;
    public com.app.meta.sdk.playwell.user.PlayWellUserService playWellUserService;

    /**
     * Guarded by the synchronized init. Once true, later init calls do nothing, even when given a
     * different InitConfig.
     */
    public boolean initialized;

    public static MetaServiceManager getInstance() {
        return instance;
    }

    /**
     * These four methods read fixed keys from MetaConfig and return an empty string until
     * MetaConfig.loadConfig has parsed the asset.
     */
    public static String getAppMetaId() {
        return MetaConfig.getConfigValue("appmeta_id");
    }

    public static String getAppMetaValue() {
        return MetaConfig.getConfigValue("appmeta_value");
    }

    public static String getPlayWellId() {
        return MetaConfig.getConfigValue("playwell_id");
    }

    public static String getPlayWellValue() {
        return MetaConfig.getConfigValue("playwell_value");
    }

    /**
     * Any exception or Error stops the filling at that point and is only printed. The JSON may
     * then hold just the fields put before the failure; a null headerType, for example, fails at
     * the first equals.
     */
    public static void putCommonParams(Context context, JSONObject json, HeaderType headerType) {
        try {
            MetaSDK.InitConfig initConfig = MetaSDK.getInstance().getInitConfig();
            //添加APP 信息
            json.put("app_id", initConfig.getAppId());
            json.put("app_ver_name", AppUtil.getVersionName(context));
            json.put("app_ver_code", AppUtil.getVersionCode(context));
            json.put("package_name", AppUtil.getPackageName(context));
            json.put("sdk", "tomato sdk");
            json.put("sdk_ver", "2.8.15");
            json.put("os", "android");

            //添加用户信息
            String richOXUId = PlayWellUserManager.getInstance().getRichOXUId(context);
            // The uid is added only when it is non-empty: under asset_uid for HeaderType.PlayWell
            // and under partner_user_id otherwise.
            if (!TextUtils.isEmpty(richOXUId)) {
                if (headerType.equals(HeaderType.PlayWell)) {
                    json.put("asset_uid", richOXUId);
                } else {
                    json.put("partner_user_id", richOXUId);
                }
            }
            json.put("af_device_id", com.app.meta.sdk.core.attribution.AttributionHelper.getUid(context));
            // A non-empty test user id from the init config replaces the stored uid. The chosen
            // value goes under offer_uid for PlayWell and under user_id for Meta.
            String userId = initConfig.getTestUserId();
            if (TextUtils.isEmpty(userId)) {
                userId = PlayWellUserManager.getInstance().getAppMetaUId(context);
            }
            if (headerType.equals(HeaderType.PlayWell)) {
                json.put("offer_uid", userId);
            } else {
                json.put("user_id", userId);
            }

            //添加Device 信息
            json.put("country_code", Locale.getDefault().getCountry());
            json.put("device_id", generateDeviceId(context));
            json.put("open_udid", OpenUDIDClient.getOpenUDID(context));
            json.put("daid", PlayWellUserManager.getInstance().getGaid(context));
            json.put("android_id", DeviceUtil.getAndroidId(context));
            json.put("connectiontype", ConnectionType.getConnectionType(context));
            json.put("language", DeviceUtil.getLanguage(context));
            json.put("orientation", DeviceUtil.getScreenOrientation(context));
            //添加Screen 信息
            json.put("w", ScreenUtil.getScreenWidth(context));
            json.put("h", ScreenUtil.getScreenHeight(context));
            json.put("ppi", ScreenUtil.getDensity(context));

            json.put("media_source", initConfig.getMediaSource(context));
            //防作弊
            Teat.INSTANCE.addContent(context, json);

            // The same stored uid is sent either way; only the key differs, aegis_uid or ag_id.
            if (headerType.equals(HeaderType.PlayWell)) {
                json.put("aegis_uid", PlayWellUserManager.getInstance().getAegisUId(context));
            } else {
                json.put("ag_id", PlayWellUserManager.getInstance().getAegisUId(context));
            }

            if (!TextUtils.isEmpty(initConfig.getRecaptchaToken())) {
                json.put("captcha_token", initConfig.getRecaptchaToken());
            }

            // The value stays 1 unless a signature is configured and it does not contain this
            // app's keystore SHA-1, in which case it becomes 2.
            String partnerSign = MetaSDK.getInstance().getInitConfig().getSignature();
            int decompiler = 1;
            if (!TextUtils.isEmpty(partnerSign)) {
                String keyStoreSha1 = KeyStoreUtil.getKeyStoreSHA1(context);
                if (!partnerSign.contains(keyStoreSha1)) {
                    decompiler = 2;
                }
            }
            json.put("decompiler", decompiler);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the MD5 of the Android ID joined to the package name. For example, Android ID abc
     * and package com.x hash the string abc_com.x. When the Android ID is empty, a fresh random
     * UUID is used, so each call then gives a different id.
     */
    public static String generateDeviceId(Context context) {
        String androidId = DeviceUtil.getAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            androidId = UUID.randomUUID().toString();
        }
        return MD5Util.getMD5(androidId + "_" + context.getPackageName());
    }

    /**
     * Builds every client in one pass. The flag is set before building, so if a builder throws,
     * later calls return at once and any Retrofit field not yet assigned stays null.
     */
    public synchronized void init(Context context, MetaSDK.InitConfig initConfig) {
        if (initialized) {
            return;
        }
        initialized = true;
        Interceptor headerAppIdInterceptor = new HeaderAppIdInterceptor(context, initConfig.getAppId());
        Interceptor playWellHeaderAppInterceptor = new com.app.meta.sdk.playwell.webservice.interceptor.PlayWellInterceptor(context, initConfig.getAppId());
        // One logging interceptor at Level.NONE is shared by all three clients and logs nothing.
        // Raising the level would log traffic on every client.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        String serverUrl = initConfig.getServerUrl();
        // Interceptors run in the order they are added, so BaseHeaderInterceptor sees a request
        // before the app-id interceptor. Only the connect timeout is set; the other timeouts keep
        // OkHttp defaults.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new BaseHeaderInterceptor(context))
                .addInterceptor(headerAppIdInterceptor).addInterceptor(httpLoggingInterceptor).connectTimeout(15, TimeUnit.SECONDS).build();

        // Uses the same chain as the main client, but with PlayWellInterceptor in place of the
        // app-id interceptor. It serves the server at getPlayWellServerUrl.
        OkHttpClient playWellHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new BaseHeaderInterceptor(context)).addInterceptor(playWellHeaderAppInterceptor).addInterceptor(httpLoggingInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS).build();
        retrofit = new Retrofit.Builder().baseUrl(serverUrl).client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create()).build();
        // The offer-wall client has neither the app-id interceptor nor a converter factory, so
        // UrlFetchApi can only use types Retrofit handles without a converter, such as
        // ResponseBody.
        offerWallRetrofit = new Retrofit.Builder().baseUrl(serverUrl)
                .client(new OkHttpClient.Builder().addInterceptor(new BaseHeaderInterceptor(context))
                        .addInterceptor(httpLoggingInterceptor).connectTimeout(15, TimeUnit.SECONDS).build()).build();

        String playWellUrl = initConfig.getPlayWellServerUrl();
        playWellRetrofit = new Retrofit.Builder().baseUrl(playWellUrl).client(playWellHttpClient)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * Each getter is synchronized, so concurrent callers share one proxy. Before init, or after a
     * failed build, it returns null and the caller must check for that.
     */
    public synchronized UserApi getUserService() {
        if (userService == null && retrofit != null) {
            userService = retrofit.create(UserApi.class);
        }
        return userService;
    }

    public synchronized OfferwallApi getOfferWallService() {
        if (offerWallService == null && retrofit != null) {
            offerWallService = retrofit.create(OfferwallApi.class);
        }
        return offerWallService;
    }


    public synchronized UrlFetchApi getOfferWallApi() {
        if (offerWallApi == null && offerWallRetrofit != null) {
            offerWallApi = offerWallRetrofit.create(UrlFetchApi.class);
        }
        return offerWallApi;
    }

    public synchronized com.app.meta.sdk.core.meta.asset.AssetService getAssetService() {
        if (assetService == null && retrofit != null) {
            assetService = retrofit.create(com.app.meta.sdk.core.meta.asset.AssetService.class);
        }
        return assetService;
    }


    /**
     * The badge and user services come from playWellRetrofit, so they follow its URL, not the main
     * one.
     */
    public synchronized BadgeService getBadgeService() {
        if (badgeService == null && playWellRetrofit != null) {
            badgeService = playWellRetrofit.create(BadgeService.class);
        }
        return badgeService;
    }

    public synchronized com.app.meta.sdk.playwell.user.PlayWellUserService getPlayWellUserService() {
        if (playWellUserService == null && playWellRetrofit != null) {
            playWellUserService = playWellRetrofit.create(com.app.meta.sdk.playwell.user.PlayWellUserService.class);
        }
        return playWellUserService;
    }

    public synchronized EventTraceApi getEventService() {
        if (eventService == null && retrofit != null) {
            eventService = retrofit.create(EventTraceApi.class);
        }
        return eventService;
    }

    /**
     * Selects the key names in putCommonParams. Meta gives partner_user_id, user_id and ag_id;
     * PlayWell gives asset_uid, offer_uid and aegis_uid.
     */
    public enum HeaderType{
        Meta,
        PlayWell
    }
}
