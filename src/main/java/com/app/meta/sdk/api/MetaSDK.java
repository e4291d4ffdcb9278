/*
 * Public entry point of the offer-wall SDK. It holds one shared InitConfig and the Context
 * captured by init, which the other methods read. init has to run first, in the main process. It
 * loads config, starts the service, user, event and fraud components, and registers the offer
 * listener, the periodic retention job and the activity lifecycle callbacks. Later calls query or
 * open the offer wall, report analytics events, and react to foreground changes or a changed media
 * source by re-checking installs or re-registering the user.
 */
package com.app.meta.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.event.MetaEventManager;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.time_check.TimeChecker;
import com.app.meta.sdk.api.user.MetaUser;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.attribution.AttributionHelper;
import com.app.meta.sdk.core.cache.AegisCache;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.badge.BadgeManager2;
import com.app.meta.sdk.core.meta.duration.AppLiveTimeManager;
import com.app.meta.sdk.core.meta.duration.TimeCheat;
import com.app.meta.sdk.core.meta.duration.DurationOffer;
import com.app.meta.sdk.core.meta.duration.DurationOfferHelper;
import com.app.meta.sdk.core.meta.duration.TimeCheatConfig;
import com.app.meta.sdk.core.meta.event.MetaOfferAction;
import com.app.meta.sdk.core.meta.event.MetaOfferWallStatusManager;
import com.app.meta.sdk.core.meta.event.MetaOfferWallTracker;
import com.app.meta.sdk.core.meta.event.sdk.MetaEventManager2;
import com.app.meta.sdk.core.meta.install.AdvertiserInstallerConfig;
import com.app.meta.sdk.core.meta.install.GPDownloadReceiver;
import com.app.meta.sdk.core.meta.install.InstallOfferHelper;
import com.app.meta.sdk.core.meta.install.InstallingOffer;
import com.app.meta.sdk.core.meta.offerwall.offerwall.OfferWallManagerImpl;
import com.app.meta.sdk.core.meta.offerwall.retention.AdvRetentionService;
import com.app.meta.sdk.core.meta.redirect.RedirectConfig;
import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.meta.webservice.MetaServiceManager;
import com.app.meta.sdk.core.util.Base64Util;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.ProcessUtil;
import com.app.meta.sdk.core.util.TaskUtil;
import com.app.meta.sdk.core.util.TimeUtil;
import com.app.meta.sdk.core.util.anticheat.util.UAUtil;
import com.app.meta.sdk.core.util.gaid.GaidUtil;
import com.app.meta.sdk.core.util.handlerthread.HandlerThreadManager;
import com.app.meta.sdk.core.util.threadpool.ThreadPoolFactory;
import com.app.meta.sdk.ui.ActivityRecorder;
import com.app.meta.sdk.ui.MetaOfferWallActivity;
import com.app.meta.sdk.ui.base.ActivityLifecycleListener;
import com.app.meta.sdk.ui.invite.InviteConfig;
import com.app.meta.sdk.ui.recommend.RecommendConfig;
import com.google.gson.Gson;
import com.meta.fraud.sdk.MetaFraud;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MetaSDK {
    private static final String TAG = "MetaSDK";

    /**
     * Server environment codes stored in InitConfig.mServerMode; they select the default hosts in
     * getServerUrl and getPlayWellServerUrl.
     */
    public interface ServerMode {
        int PRODUCTION = 0;
        int TEST = 1;
        int STAGE = 2;

        /**
         * Maps a mode code to its label; any value other than 0, 1 or 2 falls through the switch
         * and yields UNKNOWN.
         */
        static String getDesc(int serverMode) {
            switch (serverMode) {
                case PRODUCTION: {
                    return "PRODUCTION";
                }
                case TEST: {
                    return "TEST";
                }
                case STAGE: {
                    return "STAGE";
                }
            }
            return "UNKNOWN";
        }
    }

    /**
     * Callback for init: onFail receives -1 with a message when the context is null or the caller
     * is not in the main process, and onSuccess fires on a first or repeated successful call.
     */
    public interface InitListener {
        void onSuccess();
        void onFail(int code, String msg);
    }
    /**
     * Receives the status produced by the asynchronous getOfferWallStatus after it has been
     * reported as an enter_can_show event.
     */
    public interface OfferWallStatusListener {
        void onFinish(MetaOfferWall.Status status);
    }
    /**
     * Passed unchanged to MetaOfferWallActivity.start by startOfferWall.
     */
    public interface StartOfferWallListener {
        void onOfferWallOpen();
        void onOfferWallClose();
    }

    /**
     * Mutable settings bag handed to init and kept by reference in MetaSDK.initConfig, so later
     * setter calls on the same object are seen by every getter that reads it. Several getters
     * substitute defaults instead of returning null.
     */
    public static class InitConfig {
        public String mAppId = "";
        public String mOfferWallId = "";
        public boolean mSupportOfflineApk;
        /**
         * Read and written through isSupportForm and setSupportForm; it defaults to true, unlike
         * the other boolean flags.
         */
        public boolean mSupportSurveys = true;
        public boolean mRequestNotificationPermission;
        public boolean mRequestAlertWindowPermission; // 请求Alert Window权限
        public boolean mShowAlertWindowDialog; // 是否显示Alert Window权限自定义弹窗
        public boolean mShowAdvertiserDetailAdTag = true; // 广告详情页是否展示“Ad”标识
        public boolean mShowRemovePlayerDialog;
        public InviteConfig mInviteConfig;
        public TimeCheatConfig mTimeCheatConfig;

        public AdvertiserInstallerConfig mAdvertiserInstallerConfig;

        public RedirectConfig mRedirectConfig;

        public String mPartnerUserId;
        public String mMediaSource;
        public String testUserId; // 调试使用，主动指定UserId
        public boolean mEnableAdvertiserDetailFeedback; // 广告详情页是否展示反馈入口

        /**
         * Only consulted when the matching explicit URL field is empty; unknown codes fall back to
         * the production host.
         */
        public int mServerMode;
        public String mServerUrl;
        public String mPlayWellServerUrl;
        public boolean mDebugMode;
        public String mRecaptchaToken;
        public int mOfferWallStyleCheckVersion;

        public String mSignature = ""; // 签名

        public LinkedHashMap<String, Integer> mExchangeAssetInfo;
        public RecommendConfig mWithdrawSuccessConfig;

        public String getAppId() {
            return mAppId;
        }

        public String getOfferWallId() {
            return mOfferWallId;
        }

        public boolean isSupportOfflineApk() {
            return mSupportOfflineApk;
        }

        public boolean isSupportForm() {
            return mSupportSurveys;
        }

        public boolean isRequestNotificationPermission() {
            return mRequestNotificationPermission;
        }

        public boolean isRequestAlertWindowPermission() {
            return mRequestAlertWindowPermission;
        }
        public boolean isShowAlertWindowDialog() {
            return mShowAlertWindowDialog;
        }

        public boolean isShowAdvertiserDetailAdTag() {
            return mShowAdvertiserDetailAdTag;
        }

        public boolean isShowRemovePlayerDialog() {
            return mShowRemovePlayerDialog;
        }

        /**
         * When unset, each call builds a new InviteConfig, so changes made to the returned object
         * are not kept.
         */
        public InviteConfig getInviteConfig() {
            return mInviteConfig == null ? new InviteConfig() : mInviteConfig;
        }

        public TimeCheatConfig getTimeCheatConfig() {
            return mTimeCheatConfig;
        }

        public AdvertiserInstallerConfig getAdvertiserInstallerConfig() {
            // When unset, returns AdvertiserInstallerConfig.getDefault() rather than null.
            return mAdvertiserInstallerConfig == null ? AdvertiserInstallerConfig.getDefault() : mAdvertiserInstallerConfig;
        }

        public RedirectConfig getRedirectConfig() {
            return mRedirectConfig;
        }

        public String getPartnerUserId() {
            return mPartnerUserId;
        }

        public String getTestUserId() {
            return testUserId;
        }

        public boolean isEnableAdvertiserDetailFeedback() {
            return mEnableAdvertiserDetailFeedback;
        }

        /**
         * An explicitly set, non-empty media source wins; otherwise the value comes from
         * AttributionHelper for the given context. checkMediaSourceChanged and saveUserInfo both
         * read it through this method.
         */
        public String getMediaSource(Context context) {
            if (!TextUtils.isEmpty(mMediaSource)) {
                return mMediaSource;
            }
            return AttributionHelper.getMediaSource(context);
        }

        /**
         * An explicit non-empty mServerUrl overrides mServerMode entirely; otherwise the mode
         * picks one of three fixed hosts.
         */
        public String getServerUrl() {
            if (!TextUtils.isEmpty(mServerUrl)) {
                return mServerUrl;
            }
            switch (mServerMode) {
                case ServerMode.PRODUCTION:
                    return "https://api.offer-hub.example/";
                case ServerMode.TEST:
                    return "http://api.test.offer-hub.example/";
                case ServerMode.STAGE:
                    return "https://api.stage.offer-hub.example/";
                default:
                    return "https://api.offer-hub.example/";
            }
        }

        /**
         * Same precedence as getServerUrl: an explicit URL first, then the mode.
         */
        public String getPlayWellServerUrl() {
            if (!TextUtils.isEmpty(mPlayWellServerUrl)) {
                return mPlayWellServerUrl;
            }
            switch (mServerMode) {
                case ServerMode.PRODUCTION:
                    return "https://api.partner-rewards.example/";
                case ServerMode.TEST:
                    return "https://admin-test.partner-rewards.example/";
                case ServerMode.STAGE:
                    // STAGE mode returns the same host as the main service's STAGE entry in
                    // getServerUrl.
                    return "https://api.stage.offer-hub.example/";
                default:
                    return "https://api.partner-rewards.example/";
            }
        }

        public boolean isDebugMode() {
            return mDebugMode;
        }

        public String getRecaptchaToken() {
            return mRecaptchaToken;
        }

        public int getOfferWallStyleCheckVersion() {
            return mOfferWallStyleCheckVersion;
        }

        public void setAppId(String mAppId) {
            this.mAppId = mAppId;
        }

        public void setOfferWallId(String offerWallId) {
            this.mOfferWallId = offerWallId;
        }

        public void setSupportOfflineApk(boolean supportOfflineApk) {
            this.mSupportOfflineApk = supportOfflineApk;
        }

        /**
         * Sets mSupportSurveys; the parameter name differs from the field it writes.
         */
        public void setSupportForm(boolean mSupportForm) {
            this.mSupportSurveys = mSupportForm;
        }

        public void setRequestNotificationPermission(boolean requestNotificationPermission) {
            this.mRequestNotificationPermission = requestNotificationPermission;
        }

        public void setShowRemovePlayerDialog(boolean mShowRemovePlayerDialog) {
            this.mShowRemovePlayerDialog = mShowRemovePlayerDialog;
        }

        public void setInviteConfig(InviteConfig inviteConfig) {
            this.mInviteConfig = inviteConfig;
        }

        public void setRequestAlertWindowPermission(boolean requestAlertWindowPermission) {
            this.mRequestAlertWindowPermission = requestAlertWindowPermission;
        }

        public void setShowAlertWindowDialog(boolean mShowAlertWindowDialog) {
            this.mShowAlertWindowDialog = mShowAlertWindowDialog;
        }

        public void setShowAdvertiserDetailAdTag(boolean showAdvertiserDetailAdTag) {
            this.mShowAdvertiserDetailAdTag = showAdvertiserDetailAdTag;
        }

        public void setTimeCheatConfig(TimeCheatConfig timeCheatConfig) {
            this.mTimeCheatConfig = timeCheatConfig;
        }

        public void setAdvertiserInstallerConfig(AdvertiserInstallerConfig advertiserInstallerConfig) {
            this.mAdvertiserInstallerConfig = advertiserInstallerConfig;
        }

        public void setRedirectConfig(RedirectConfig redirectConfig) {
            this.mRedirectConfig = redirectConfig;
        }

        public void setPartnerUserId(String partnerUserId) {
            this.mPartnerUserId = partnerUserId;
        }

        public void setTestUserId(String testUserId) { this.testUserId = testUserId; }

        public void setEnableAdvertiserDetailFeedback(boolean enableAdvertiserDetailFeedback) {
            this.mEnableAdvertiserDetailFeedback = enableAdvertiserDetailFeedback;
        }

        /**
         * Besides storing the value, runs checkMediaSourceChanged on the singleton. Before init
         * has captured a context, that check logs an error and returns, so the value is only
         * stored.
         */
        public void setMediaSource(String mediaSource) {
            this.mMediaSource = mediaSource;
            MetaSDK.getInstance().checkMediaSourceChanged();
        }

        public void setServerMode(int serverMode) {
            this.mServerMode = serverMode;
        }

        public void setServerUrl(String serverUrl) {
            this.mServerUrl = serverUrl;
        }

        public void setPlayWellServerUrl(String playWellServerUrl) {
            this.mPlayWellServerUrl = playWellServerUrl;
        }

        public void setDebugMode(boolean mDebugMode) {
            this.mDebugMode = mDebugMode;
        }

        public void setRecaptchaToken(String mRecaptchaToken) {
            this.mRecaptchaToken = mRecaptchaToken;
        }

        public void setOfferWallStyleCheckVersion(int offerWallStyleCheckVersion) {
            this.mOfferWallStyleCheckVersion = offerWallStyleCheckVersion;
        }

        /**
         * The value is kept in the form Base64Util.encode produces, and getSignature reverses it.
         * Because mSignature is public, assigning it directly bypasses encoding, and getSignature
         * would then decode a raw value.
         */
        public void setSignature(String signature) {
            this.mSignature = Base64Util.encode(signature);
        }

        /**
         * Returns Base64Util.decode of the stored field, so a signature set through setSignature
         * comes back as it was passed in.
         */
        public String getSignature() {
            return Base64Util.decode(mSignature);
        }

        public LinkedHashMap<String, Integer> getExchangeAssetInfo() {
            return mExchangeAssetInfo;
        }

        public void setExchangeAssetInfo(LinkedHashMap<String, Integer> mExchangeAssetInfo) {
            this.mExchangeAssetInfo = mExchangeAssetInfo;
        }

        /**
         * Like getInviteConfig, returns a new default RecommendConfig on each call while the field
         * is null.
         */
        public RecommendConfig getWithdrawSuccessConfig() {
            return mWithdrawSuccessConfig == null ? new RecommendConfig() : mWithdrawSuccessConfig;
        }

        public void setWithdrawSuccessConfig(RecommendConfig mWithdrawSuccessConfig) {
            this.mWithdrawSuccessConfig = mWithdrawSuccessConfig;
        }

        /**
         * Prints mSignature in its stored, encoded form, not the decoded value getSignature
         * returns.
         */
        @Override
        public String toString() {
            return "InitConfig{" +
                    "mAppId='" + mAppId + '\'' +
                    ", mOfferWallId='" + mOfferWallId + '\'' +
                    ", mSupportOfflineApk=" + mSupportOfflineApk +
                    ", mSupportSurveys=" + mSupportSurveys +
                    ", mRequestNotificationPermission=" + mRequestNotificationPermission +
                    ", mRequestAlertWindowPermission=" + mRequestAlertWindowPermission +
                    ", mShowAlertWindowDialog=" + mShowAlertWindowDialog +
                    ", mShowAdvertiserDetailAdTag=" + mShowAdvertiserDetailAdTag +
                    ", mShowRemovePlayerDialog=" + mShowRemovePlayerDialog +
                    ", mInviteConfig=" + mInviteConfig +
                    ", mTimeCheatConfig=" + mTimeCheatConfig +
                    ", mAdvertiserInstallerConfig=" + mAdvertiserInstallerConfig +
                    ", mRedirectConfig=" + mRedirectConfig +
                    ", mPartnerUserId='" + mPartnerUserId + '\'' +
                    ", mMediaSource='" + mMediaSource + '\'' +
                    ", mTestUserId='" + testUserId + '\'' +
                    ", mEnableAdvertiserDetailFeedback='" + mEnableAdvertiserDetailFeedback + '\'' +
                    ", mServerMode=" + mServerMode +
                    ", mServerUrl='" + mServerUrl + '\'' +
                    ", mPlayWellServerUrl='" + mPlayWellServerUrl + '\'' +
                    ", mDebugMode=" + mDebugMode +
                    ", mRecaptchaToken=" + mRecaptchaToken +
                    ", mOfferWallStyleCheckVersion=" + mOfferWallStyleCheckVersion +
                    ", mSignature=" + mSignature +
                    ", mExchangeAssetInfo=" + mExchangeAssetInfo +
                    ", mWithdrawSuccessConfig=" + mWithdrawSuccessConfig +
                    '}';
        }
    }

    /**
     * Process-wide singleton; all of its fields are public and mutable, and none are reset after
     * init.
     */
    public static final MetaSDK instance = new MetaSDK();
    public Context appContext;
    public InitConfig initConfig;
    public long initStartTime;
    /**
     * Whether the app's task was on top at the last checkOfferStatus; it is compared with the
     * current state to detect entering the foreground.
     */
    public boolean foreground;
    public boolean initialized;

    /**
     * Last init time read from CacheManager at the start of init; isInitEventDue measures the
     * 24-hour window from it.
     */
    public long lastInitTime;

    /**
     * True when PlayWellUserManager had no app meta user id at init; it is sent as new_user in the
     * init_end event.
     */
    public boolean newUser;

    /**
     * Set by either getOfferWallStatus overload; startOfferWall only logs an error when it is
     * false and still opens the wall.
     */
    public boolean offerWallStatusCalled;
    public boolean offerWallEnterShown;

    /**
     * Re-entry guard for checkMediaSourceChanged, lowered again in the registration callbacks.
     */
    public boolean checkingMediaSource;

    public static MetaSDK getInstance() {
        return instance;
    }

    /**
     * Same as the three-argument init with no listener, so the caller gets no result.
     */
    @Deprecated
    public synchronized void init(Context context, InitConfig config) {
        init(context, config, null);
    }
    /**
     * Init SDK
     * @param context {@link Context}
     * @param config {@link InitConfig}
     */
    public synchronized void init(final Context context, InitConfig config, final InitListener listener) {
        // The config and start time are recorded before any check, so even a failing call replaces
        // the stored config and sets the start time that reportInitEnd uses for the duration.
        this.initConfig = config;
        initStartTime = System.currentTimeMillis();

        // With a null context, appContext still holds its earlier value, which is null if init
        // never succeeded.
        if (context == null) {
            LogUtil.e(TAG, "init: context is null");
            reportInitEnd(appContext, -1, "Context is null");
            if (listener != null) {
                listener.onFail(-1, "Context is null");
            }
            return;
        }
        // Only the application context is kept in the field, so the singleton does not hold on to
        // an Activity passed by the caller.
        appContext = context.getApplicationContext();
        Context appContext = this.appContext;

        // Loaded before isInitEventDue is first called, because that check compares against this
        // value.
        lastInitTime = CacheManager.INSTANCE.getMetaSdkInitTime(appContext);
        LogUtil.d(TAG, "Last Init Time: " + TimeUtil.getFormatTime(lastInitTime, "yyyy-MM-dd HH:mm:ss"));

        LogUtil.d(TAG, "init: " + config);
        // Uses the caller's context, not the application context, for the new-user check.
        newUser = TextUtils.isEmpty(PlayWellUserManager.getInstance().getAppMetaUId(context));

        // Config loading, the identifier and user-agent utilities and MetaServiceManager are set
        // up before the duplicate-call check, so a repeated init runs them again with the new
        // config.
        MetaConfig.loadConfig(appContext, "metasdk_service.txt");

        GaidUtil.init(appContext);
        UAUtil.init(appContext);

        MetaServiceManager.getInstance().init(appContext, config);

        // The init_start event is limited to once per 24 hours, using the last init time stored in
        // the cache.
        boolean initEventDueSdk = isInitEventDue();
        if (initEventDueSdk) {
            MetaEventManager.sendEvent(appContext, "init_start");
        } else {
            LogUtil.d(TAG, "don't need send Init Start Event");
        }

        // SDK 已初始化
        if (initialized) {
            // A repeated call reports success without registering listeners, receivers or the
            // retention job a second time.
            LogUtil.e(TAG, "init: has call init");
            reportInitEnd(appContext, 0, "");
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }

        // Work outside the main process stops here with code -1, so none of the receivers,
        // listeners or jobs below are set up there.
        if (!ProcessUtil.isMainProcess(appContext)) {
            LogUtil.e(TAG, "init: not MainProcess");
            reportInitEnd(appContext, -1, "Not in MainProcess");
            if (listener != null) {
                listener.onFail(-1, "Not in MainProcess");
            }
            return;
        }

        // Reporters, the download receiver, the event manager, the user manager and the badge API
        // are set up before the offer listener that calls into OfferWallManagerImpl and the event
        // components.
        OfferWallManagerImpl.getInstance().initReporters(appContext);
        GPDownloadReceiver.registerAppReceiver(appContext);

        MetaEventManager2.getInstance().init(appContext);

        MetaUserManager.getInstance().init(appContext);

        BadgeManager2.getInstance().initApi(appContext);

        // One listener handles both duration-offer completion and install completion for the rest
        // of the process lifetime.
        MetaOfferAction.getInstance().registerListener(new MetaOfferAction.Listener() {
            @Override
            public void onFinishDuration(DurationOffer offer) {
                LogUtil.d(TAG, "onFinishDuration: " + offer);
                // 上报offer use time
                boolean completeOffer = offer.getCurrentTime() >= offer.getDuration();
                // An offer counts as complete once its current time reaches its duration; for
                // example, a current time of 600 against a duration of 600 is complete, and 599 is
                // not.
                LogUtil.d(TAG, "complete whole Offer: " + completeOffer);
                // DurationV2 offers report their current time as use_time_v2 on every callback,
                // whether or not the offer is complete.
                if (MetaOffer.Category.isDurationV2Category(offer.getOfferCategory())) {
                    LogUtil.d(TAG, "DurationV2 Category, reportOfferTime");
                    OfferWallManagerImpl.getInstance().reportOfferTime(
                            context, offer.getOfferWallId(),
                            offer.getAdvertiserId(), offer.getOfferId(),
                            "use_time_v2",
                            offer.getIndex(), offer.getCurrentTime());
                }

                // On completion, a usage_cheat event carries the offer ids, package, duration and
                // static time; a JSON error only leaves keys out of the event, and the event is
                // still sent.
                if (completeOffer) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("adv_id", offer.getAdvertiserId());
                        jsonObject.put("adv_pn", offer.getPackageName());
                        jsonObject.put("offer_id", offer.getOfferId());
                        jsonObject.put("offer_duration", offer.getDuration());
                        jsonObject.put("duration", offer.getStaticTime());
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    MetaEventManager.sendEvent(context, "usage_cheat", jsonObject);
                    // The logger listener is told about a time-cheat trigger only when the static
                    // time is above zero.
                    if (offer.getStaticTime() > 0) {
                        MetaLogger.getInstance().getListener().onTimeCheatTrigger(MetaSDK.this.getContext(), offer);
                    }
                }
            }

            @Override
            public void onInstalled(InstallingOffer installingOffer, String status, boolean addToTrackList) {
                // Installs that are not to be tracked are ignored entirely; tracked ones send
                // install_end, report the finish and fire the advertiser's tracking list.
                if (addToTrackList) {
                    MetaEventManager.sendEvent(getAppContext(), "install_end", null, null, installingOffer.mRtId);
                    OfferWallManagerImpl.getInstance().reportOfferFinish(getAppContext(),
                            installingOffer.mOfferWallId, installingOffer.mAdvertiseId, installingOffer.mOfferId, "install", installingOffer.mRtId);
                    MetaOfferWallTracker.trackAdvertiserInstall(getAppContext(), installingOffer.mPackageName, status, installingOffer.mEventTrackList);

                    MetaOfferWallTracker.addInstallingOffer(getAppContext(),installingOffer);
                    // Off the calling thread, the installed advertiser is cached as a
                    // non-initialised entry with status ongoing and active status 0.
                    ThreadPoolFactory.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            MetaAdvertiser advertiser = new MetaAdvertiser();
                            advertiser.setId(installingOffer.mAdvertiseId);
                            advertiser.setPackageName(installingOffer.mPackageName);
                            advertiser.setEventTrackingUrlList(installingOffer.mEventTrackList);
                            advertiser.setStatus("ongoing");
                            advertiser.setActiveStatus(0);
                            CacheManager.INSTANCE.addNonInitAdv(context, advertiser);
                        }
                    });
                }
            }
        });

        InstallOfferHelper.getInstance().init(appContext);
        // Pending installs and duration offers are checked on the thread pool, so init returns
        // without waiting for them.
        ThreadPoolFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // 检查是否存在安装中的广告
                InstallOfferHelper.checkInstallStatus(getAppContext());
                // 检查Duration类广告
                DurationOfferHelper.getInstance().init(getAppContext());
            }
        });

        // The fraud SDK is started with the app id from the config just stored.
        MetaFraud.getInstance().initSDK(appContext, this.initConfig.getAppId());

        // The flag is set here, before the retention job, timers and lifecycle callbacks are
        // started; from this point a later init takes the early success path.
        initialized = true;
        startRetentionJob(appContext);
        AppLiveTimeManager.getInstance().start(appContext);
        TimeCheat.getInstance().start(appContext);
        new TimeChecker().start(appContext);
        // 应用处于前台时，检查广告安装情况
        ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityLifecycleListener() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Created and resumed activities are recorded as the current one for use by other
                // code.
                ActivityRecorder.setCurrentActivity(activity);
            }
            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume re-evaluates the foreground state; checkOfferStatus only checks
                // installs when the app comes to the top.
                ActivityRecorder.setCurrentActivity(activity);
                checkOfferStatus();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The check after a stop is delayed by 2000 ms, so the top-activity test runs
                // after the transition has settled.
                HandlerThreadManager.INSTANCE.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkOfferStatus();
                    }
                }, 2000);
            }
        });

        // A first-time success reports init_end when it is due and then calls onSuccess.
        reportInitEnd(appContext, 0, "");
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Delegates to OfferWallManagerImpl.
     */
    public long getServerTime() {
        return OfferWallManagerImpl.getInstance().getServerTime();
    }

    /**
     * 是否已调用getOfferWallStatus
     */
    public boolean hasCallGetOfferWallStatus() {
        return offerWallStatusCalled;
    }

    /**
     * 是否已调用showOfferWallEnter
     */
    public boolean hasCallShowOfferWallEnter() {
        return offerWallEnterShown;
    }

    /**
     * Start OfferWall
     * @param context Activity Context
     */
    public void startOfferWall(Context context) {
        startOfferWall(context, null);
    }

    /**
     * The missing-call warnings are only logged; the offer-wall activity opens whether or not the
     * status was checked or the entry shown.
     */
    public void startOfferWall(Context context, StartOfferWallListener listener) {
        if (!offerWallStatusCalled) {
            LogUtil.e(TAG, "You should check getOfferWallStatus() before startOfferWall()");
        }
        if (!offerWallEnterShown) {
            LogUtil.e(TAG, "You should check showOfferWallEnter() before startOfferWall()");
        }
        MetaOfferWallActivity.start(context, listener);
    }

    /**
     * OfferWall入口可用的状态
     */
    public MetaOfferWall.Status getOfferWallStatus(Context context) {
        // Synchronous variant: prepareStatus fills the status manager's state, and getStatus reads
        // it back on the caller's thread.
        offerWallStatusCalled = true;

        MetaOfferWallStatusManager.getInstance().prepareStatus(context);
        MetaOfferWall.Status status = MetaOfferWallStatusManager.getInstance().getStatus();
        LogUtil.d(TAG, "getOfferWallStatus: " + status);

        reportCanShowEvent(context, status);

        return status;
    }

    /**
     * 判断OfferWall入口可用的状态
     */
    public void getOfferWallStatus(final Context context, final OfferWallStatusListener statusListener) {
        // Asynchronous variant: the log shows the status held before the fetch, while the listener
        // receives the fetched one.
        offerWallStatusCalled = true;

        LogUtil.d(TAG, "getOfferWallStatus: " + MetaOfferWallStatusManager.getInstance().getStatus());
        // The enter_can_show event is sent before the caller's listener runs, and a null listener
        // still gets the event reported.
        MetaOfferWallStatusManager.getInstance().fetchStatus(context, new OfferWallStatusListener() {
            @Override
            public void onFinish(MetaOfferWall.Status status) {
                reportCanShowEvent(context, status);

                if (statusListener != null) {
                    statusListener.onFinish(status);
                }
            }
        });
    }

    /**
     * 检查安装的offer
     */
    public synchronized void checkOfferStatusImpl(Context context) {
        // Throttles install checks to one per 3 seconds. For example, with a last check at 10,000
        // ms, a call at 12,500 ms (2,500 ms apart) returns, and one at 13,001 ms runs.
        // lastOfferCheckTime starts at 0, so the first call always runs.
        if (System.currentTimeMillis() - lastOfferCheckTime <= 3000) {//3s，防短时间重复检测
            return;
        }
        lastOfferCheckTime = System.currentTimeMillis();

        // 检查安装完成广告
        InstallOfferHelper.checkInstallStatus(context);
    }
    // 埋点数据提交
    public void showOfferWallEnter(Context context) {
        // The event records whether getOfferWallStatus was called before the entry was shown.
        offerWallEnterShown = true;
        LogUtil.d(TAG, "showOfferWallEnter");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("call_get_offerwall_status", offerWallStatusCalled);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        MetaEventManager.sendEvent(context, "enter_show", jsonObject);
    }

    public Context getContext() {
        return appContext;
    }

    public InitConfig getInitConfig() {
        // Before init, each call returns a new default config; settings written to it are not kept
        // by the SDK.
        return initConfig == null ? new InitConfig() : initConfig;
    }

    /**
     * Clears both the CacheManager and AegisCache stores.
     */
    public void clearCache(Context context) {
        CacheManager.INSTANCE.clearCache(context);
        AegisCache.INSTANCE.clearCache(context);
    }
    /**
     * Like init_start, init_end is sent at most once per 24 hours. Saving the init time afterwards
     * is what resets the window for the next process start.
     */
    public final void reportInitEnd(Context context, int result, String message) {
        boolean initEventDueSdk = isInitEventDue();
        if (initEventDueSdk) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Duration is the time since init started, or 0 if initStartTime was never set.
                // For example, a start at 1,000 and an end at 1,450 reports 450.
                jsonObject.put("duration", initStartTime > 0 ? System.currentTimeMillis() - initStartTime : 0);
                jsonObject.put("new_user", newUser);

            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            // Both branches send the same init_end event; a non-empty message is only added to the
            // JSON as a message key.
            if (TextUtils.isEmpty(message)) {
                MetaEventManager.sendEvent(appContext, "init_end", result, jsonObject);
            } else {
                try {
                    jsonObject.put("message", message);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                MetaEventManager.sendEvent(appContext, "init_end", result, jsonObject);
            }


            // Save Last Init Time
            CacheManager.INSTANCE.saveMetaSdkInitTime(context);
        } else {
            LogUtil.d(TAG, "don't need send Init End Event");
        }

    }

    /**
     * Serialises the status with Gson and re-parses it into a JSONObject. If that fails the event
     * is still sent with the status code and a null payload, and a null status sends a plain text
     * reason instead.
     */
    public final void reportCanShowEvent(Context context, MetaOfferWall.Status status) {
        LogUtil.d(TAG, "reportCanShowEvent, status: " + status);

        if (status != null) {
            JSONObject statusJsonObject = null;
            try {
                Gson gson = new Gson();
                String statusString = gson.toJson(status);
                statusJsonObject = new JSONObject(statusString);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            MetaEventManager.sendEvent(context, "enter_can_show", status.getCode(), statusJsonObject);
        } else {
            // Status is null
            MetaEventManager.sendEvent(context, "enter_can_show", "status is null");
        }
    }

    /**
     * Due once 86,400,000 ms (24 hours) have passed since the cached init time. A lastInitTime of
     * 0 is always due, while one 10 hours ago (36,000,000 ms) is not.
     */
    public final boolean isInitEventDue() {
        long now = System.currentTimeMillis();
        return now - lastInitTime >= 24 * 60 * 60 * 1000;
    }

    /**
     * Meta任务查询定时任务(30min)
     */
    public final void startRetentionJob(Context context) {
        // Job id 1 is fixed, so scheduling again replaces the existing job with the same id
        // instead of adding another.
        JobInfo.Builder builder = new JobInfo.Builder(
                1, new ComponentName(context.getPackageName(),
                AdvRetentionService.class.getName()));

        // 设定30min的任务
        builder.setPeriodic(30 * 60 * 1000);

        // The job needs some network connection and storage that is not low before it runs.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setRequiresStorageNotLow(true);

        JobInfo retentionJobInfo = builder.build();

        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // schedule returns a positive result on success; a result of zero or less means the job
        // was not accepted.
        int scheduleResult = scheduler.schedule(retentionJobInfo);

        LogUtil.d(TAG, "startRetentionJob, schedule result: " + scheduleResult);

        // On failure, job 1 and every job this app has scheduled are cancelled; no retry is made
        // here.
        if (scheduleResult <= 0) {
            // 重置JobScheduler
            scheduler.cancel(1);
            scheduler.cancelAll();
        }
    }

    /**
     * Time of the last install check run by checkOfferStatusImpl, used for its 3-second throttle.
     */
    public long lastOfferCheckTime;

    /**
     * Compares the stored foreground flag with whether the app is now on top. Only the change from
     * background to top triggers an install check, and that check runs on the thread pool. Staying
     * on top, or leaving the top, only logs.
     */
    public final void checkOfferStatus() {
        boolean isTop = TaskUtil.isTopActivity(appContext);
        LogUtil.d(TAG, "checkOfferStatus, isTop: " + isTop);

        if (foreground && isTop) {
            LogUtil.d(TAG, "checkOfferStatus, Always Foreground");

        } else if (!foreground && isTop) {
            LogUtil.d(TAG, "checkOfferStatus, Enter Foreground");

            // enter foreground
            ThreadPoolFactory.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    checkOfferStatusImpl(getAppContext());
                }
            });
        } else if (foreground) {
            // 页面退换后台
            LogUtil.d(TAG, "checkOfferStatus, Enter Background");
        }
        // Updated after the comparison so the next call sees this call's state; for example, two
        // resumes in a row trigger at most one check.
        foreground = isTop;

    }

    /**
     * The current media source is saved as the registered one, which is the value
     * checkMediaSourceChanged later compares against.
     */
    public void saveUserInfo(Context context, PlayWellUserInfo playWellUserInfo) {
        CacheManager.INSTANCE.saveRegisterMediaSource(context, getInitConfig().getMediaSource(context));
        CacheManager.INSTANCE.savePlayWellUser(context, playWellUserInfo);
        CacheManager.INSTANCE.savePartnerUserId(context, playWellUserInfo.getRichOXUId());
        AegisCache.INSTANCE.saveAegisId(context, playWellUserInfo.getAegisUId());

        // PlayWellUserManager's in-memory user is cleared after the data has been written to the
        // caches.
        PlayWellUserManager.getInstance().clearUser();
    }

    public boolean hasInit() {
        return initialized;
    }

    private Context getAppContext() {
        return this.appContext;
    }

    /**
     * Re-registers the user when the current media source is non-empty and differs from the one
     * cached at registration. It needs an initialised context, and it prefers a forced PlayWell
     * update when a PlayWell user id exists.
     */
    public final synchronized void checkMediaSourceChanged() {
        // Only the registerUser path raises this flag, and both of its callbacks lower it, so a
        // call made while registration is pending returns at once.
        if (checkingMediaSource) {
            LogUtil.e(TAG, "isCheckingMediaSourceChanged...");
            return;
        }
        LogUtil.d(TAG, "checkMediaSourceChanged...");
        MetaSDK sdk = MetaSDK.getInstance();
        Context context = sdk.getContext();
        if (context == null) {
            LogUtil.e(TAG, "Context is null, please init SDK first");
            return;
        }

        // The cached value is the media source stored by saveUserInfo when the user was
        // registered.
        String cacheMediaSource = CacheManager.INSTANCE.getRegisterMediaSource(context);
        String mediaSource = getInitConfig().getMediaSource(context);

        LogUtil.d(TAG, "cacheMediaSource: " + cacheMediaSource + ", mediaSource: " + mediaSource);
        // An empty current source never counts as a change, even when the cached value differs.
        if (TextUtils.isEmpty(mediaSource) || TextUtils.equals(mediaSource, cacheMediaSource)) {
            LogUtil.e(TAG, "mediaSource don't changed");
            return;
        }
        LogUtil.d(TAG, "mediaSource changed");

        // PlayWell情况
        PlayWellUserInfo playWellUser = PlayWellUserManager.getInstance().getPlayWellUser(context);
        // With a PlayWell user id present, the info is force-updated for that id and the method
        // returns without taking the MetaUserManager path.
        if (playWellUser != null && !TextUtils.isEmpty(playWellUser.getPlayWellUserId())) {
            LogUtil.d(TAG, "Update Info By PlayWellUserManager");
            PlayWellUserManager.getInstance().updateInfo(context,
                    playWellUser.getPlayWellUserId(),
                    new PlayWellUserManager.UpdateInfoParams().setForceUpdate(true),
                    new PlayWellUserManager.UpdateInfoListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil.d(TAG, "PlayWellUserManager updateInfo onSuccess: ");
                            checkingMediaSource = false;
                        }

                        @Override
                        public void onFail(MetaResult result) {
                            LogUtil.e(TAG, "PlayWellUserManager updateInfo onFail, result: " + result);
                            checkingMediaSource = false;
                        }
                    });
            return;
        }

        LogUtil.d(TAG, "Update Info By MetaUserManager");
        // Without an app meta user id the user has never registered, so there is nothing to
        // update.
        String userId = PlayWellUserManager.getInstance().getAppMetaUId(context);
        if (TextUtils.isEmpty(userId)) {
            // MetaUser情况, 且用户还没注册过
            LogUtil.e(TAG, "don't has MetaUser data, please register first");
            return;
        }

        String shuMengId = PlayWellUserManager.getInstance().getShuMengId(context);
        LogUtil.d(TAG, "shuMengId: " + shuMengId);

        // Forced re-registration needs a non-empty shuMengId; without one, the change is only
        // logged.
        if (!TextUtils.isEmpty(shuMengId)) {
            checkingMediaSource = true;

            MetaUserManager.RegisterUserParam param = new MetaUserManager.RegisterUserParam()
                    .setShuMengId(shuMengId)
                    .setForceUpdate(true);
            MetaUserManager.getInstance().registerUser(context, param, new MetaUserManager.RegisterUserListener() {
                @Override
                public void onSuccess(MetaUser user) {
                    LogUtil.d(TAG, "registerUser onSuccess: " + user);
                    checkingMediaSource = false;
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    LogUtil.d(TAG, "registerUser onFail, code: " + code + ", message: " + errorMsg);
                    checkingMediaSource = false;
                }
            });
        } else {
            LogUtil.e(TAG, "don't has shuMengId");
        }
    }
}
