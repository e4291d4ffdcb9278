/*
 * Starts the app process. onCreate stores the application in static fields and loads the WebView
 * provider in every process. Then, only in the main process, it initializes analytics,
 * attribution, ads, push and offer-wall SDKs in a fixed order. setupMetaLoginListener hooks the
 * offer-wall login screens so each UI step and login outcome is reported as an event, and
 * successful logins are handed to LoginHelper. initWithUserInfo pushes a PlayWell user's ids into
 * the SDKs and local cache, and onCreate calls it at startup when a user is already stored. A
 * default uncaught-exception handler installed at the end drops finalizer watchdog timeouts.
 */
package com.pritedor.step.money.water.sweat.now.tracker.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.login.MetaLoginHelper;
import com.app.meta.sdk.api.login.SimpleMetaLoginListener;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.ui.login.LoginResult;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsManager;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.ActivationManager;
import com.pritedor.step.money.water.sweat.now.tracker.event.AnalyticsTracker;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventDispatcher;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventTracker;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.event.thinkinganalytics.CheckAppStatusHelper;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.MetaHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.adjust.AdjustHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.aegis.AegisHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.appsflyer.AppsFlyerHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.FirebaseHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.installreferrer.InstallReferrerHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.max.MaxAdManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.onesignal.OneSignalHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NotificationPermissionUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ProcessUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ServiceUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.UserUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.gaid.AdvertisingIdManager;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginHelper;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginViewModel;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;
import com.callevex.base.sdk.event.comm.EventHelper;
import com.callevex.base.sdk.login.model.LoginType;
import com.callevex.base.sdk.onesignal.OSHelper;
import com.bririlin.meta.helpcenter.HelpCenter;
import com.bririlin.meta.helpcenter.bean.Feedback;

import java.util.concurrent.TimeoutException;

public class HabitGiftApp extends Application {
    /**
     * Both statics are assigned the same application object in onCreate and stay null until then.
     */
    public static Context appContext;
    public static Application application;

    /**
     * Callers that run before onCreate get null.
     */
    public static Context getAppContext() {
        return appContext;
    }


    /**
     * Wraps the default handler present at call time. Finalizer watchdog timeouts are dropped, and
     * every other exception goes to that earlier handler.
     */
    public static void installUncaughtExceptionHandler() {
        // Captured once outside the wrapper, so the wrapper chains to the handler that was
        // installed before it. Reading the default inside uncaughtException would return the
        // wrapper itself.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler newHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Swallow finalizer watchdog timeouts instead of crashing the process.
                if (thread.getName().equals("FinalizerWatchdogDaemon") && (throwable instanceof TimeoutException)) {
                    return;
                }
                // When there was no earlier handler, other uncaught exceptions are not passed on
                // anywhere.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        };

        Thread.setDefaultUncaughtExceptionHandler(newHandler);
    }

    /**
     * Most callbacks only log and report an analytics event. Opening the login page also asks for
     * notification permission, and the feedback click opens the help center. Only the two result
     * callbacks change login state, through LoginHelper or the LoginViewModel dialogs.
     */
    public static void setupMetaLoginListener() {
        MetaLoginHelper.getInstance().setListener(new SimpleMetaLoginListener() {
            @Override
            public void enterLoginPage(Context context) {
                EventReporter.reportBiLoginStart(context);

                // Reaching the login page is what triggers the notification-permission request.
                NotificationPermissionUtil.requestNotificationPermission();
            }

            @Override
            public void onClickGoogleLogin(Context context) {
                LogUtil2.debug("LuckyHealthApp", "onClickGmailLogin");
                EventTracker.reportLoginClickStart(context, "gmail");
            }

            @Override
            public void onClickAccountLogin(Context context) {
                LogUtil2.debug("LuckyHealthApp", "onClickAccountLogin");
                EventTracker.reportLoginClickStart(context, "account");
            }

            @Override
            public void onClickGuestLogin(Context context) {
                LogUtil2.debug("LuckyHealthApp", "onClickGuestLogin");
                EventTracker.reportLoginClickStart(context, "guest");
            }

            @Override
            public void enterPrivacyPolicy(Context context) {
                LogUtil2.debug("LuckyHealthApp", "enterPrivacyPolicy");
                EventTracker.reportPrivacyPolicyEnter(context);
            }

            @Override
            public void enterTermsOfUs(Context context) {
                LogUtil2.debug("LuckyHealthApp", "enterTermsOfUs");
                EventTracker.reportTermOfUseEnter(context);
            }

            @Override
            public void enterMoreWay(Context context) {
                LogUtil2.debug("LuckyHealthApp", "enterMoreWay");
                EventTracker.reportLoginMoreWayEnter(context);
            }

            @Override
            public void disagreePrivacy(Context context) {
                LogUtil2.debug("LuckyHealthApp", "disagreePrivacy");
                EventTracker.reportAgreePrivacyPolicy(context, false);
            }

            @Override
            public void enterCollectUserData(Context context) {
                LogUtil2.debug("LuckyHealthApp", "enterCollectUserData");
                EventTracker.reportCollectDataEnter(context);
            }

            @Override
            public void onThirdLoginSuccess(Context context, String loginType) {
                LogUtil2.debug("LuckyHealthApp", "onThirdLoginSuccess");
                // Any loginType other than "facebook" is reported as Google. A success is sent
                // with code 0 and an empty message.
                EventTracker.reportThirdLogin(context, "Login", loginType.equals("facebook") ? LoginType.Facebook : LoginType.Google, true, 0, "");
            }

            @Override
            public void onThirdLoginFail(Context context, String loginType, String msg) {
                LogUtil2.debug("LuckyHealthApp", "onThirdLoginFail, type: " + loginType + ", msg: " + msg);
                // A failure is sent with code -1 and the SDK's message as given.
                EventTracker.reportThirdLogin(context, "Login", loginType.equals("facebook") ? LoginType.Facebook : LoginType.Google, false, -1, msg);
            }

            @Override
            public void onLoginResult(Activity activity, LoginResult result, PlayWellUserInfo userInfo) {
                LogUtil2.debug("LuckyHealthApp", "onLoginResult, result: " + result + ", userInfo: " + userInfo);
                // On success the order is BI report, medal event, then LoginHelper. On failure the
                // dialog shown depends on the result code.
                if (result.isSuccess()) {
                    EventReporter.reportBiLoginSuccess(activity);

                    MedalsManager.getInstance().reportEventWithParam(activity, "login", "guest");

                    LoginHelper.handleLoginSuccess(activity, userInfo);
                } else {
                    // Result code 5413 opens the exchange-asset dialog titled "Change Device" with
                    // the result's asset list. Every other failure code shows the generic login
                    // error tagged PW_GOOGLE_LOGIN.
                    if (result.getCode() == 5413) {
                        LoginViewModel.showExchangeAssetDialog(activity, "Change Device", result.getMessage(), result.getExchangeAssetInfoList());
                    } else {
                        LoginViewModel.showLoginError(activity, "PW_GOOGLE_LOGIN", result);
                    }
                }

                // The per-type result event is sent for success and failure alike. A type other
                // than gmail, account or guest sends no event.
                String loginType = result.getType();
                switch (loginType) {
                    case "gmail":
                        EventTracker.reportPwGmailLoginResult(activity, "Login", result);
                        break;
                    case "account":
                        EventTracker.reportPwAccountLoginResult(activity, result.isSuccess(), result.getCode(), result.getMessage());
                        break;
                    case "guest":
                        EventTracker.reportPwGuestLoginResult(activity, "Login", result.isSuccess(), result.getCode(), result.getMessage());
                        break;
                }
            }

            @Override
            public void onChangeBindDialogClick(Context context) {
                LogUtil2.debug("LuckyHealthApp", "onChangeBindDialogClick");
            }

            @Override
            public void onChangeBindDialogShow(Context context) {
                LogUtil2.debug("LuckyHealthApp", "onChangeBindDialogShow");
                EventTracker.reportPwChangeBindingDialogShow(context);
            }

            @Override
            public void onRequestChangeBindStart(Context context) {
                LogUtil2.debug("LuckyHealthApp", "onRequestChangeBindStart");
            }

            @Override
            public void onRequestChangeBindResult(Activity activity, LoginResult result, PlayWellUserInfo userInfo) {
                LogUtil2.debug("LuckyHealthApp", "onRequestChangeBindResult, result: " + result);

                // The rebind event and a gmail result event tagged "Change Device" are both sent
                // before the success check.
                EventTracker.reportPwRequestChangeBindDevice(activity, "Login", result);
                EventTracker.reportPwGmailLoginResult(activity, "Change Device", result);

                // Only a successful rebind logs the user in, and a failed one shows no dialog
                // here.
                if (result.isSuccess()) {
                    LoginHelper.handleLoginSuccess(activity, userInfo);
                }
            }

            @Override
            public void onShowGAIDLimitDialog(Context context) {
                LogUtil2.debug("LuckyHealthApp", "onShowGAIDLimitDialog");
                EventTracker.reportLoginOpenGaidShowDialog(context);
            }

            @Override
            public void onClickGAIDLimitDialog(Context context) {
                LogUtil2.debug("LuckyHealthApp", "onClickGAIDLimitDialog");
                EventTracker.reportLoginOpenGaidClickDialog(context);
            }

            @Override
            public void onCloseGAIDLimitDialog(Context context) {
                LogUtil2.debug("LuckyHealthApp", "onCloseGAIDLimitDialog");
                EventTracker.reportLoginOpenGaidCloseDialog(context);
            }

            @Override
            public void onFeedbackClick(Context context, String loginType, int errCode, String errMsg) {
                LogUtil2.debug("LuckyHealthApp", "onFeedbackClick");
                // The feedback body puts each label on its own line followed by its value. For
                // example, loginType "guest", errCode 3 and errMsg "x" give
                // "\n\nLogintype\nguest\nerr_code\n3\nmsg\nx\n\n".
                HelpCenter.getInstance().openHelpCenter(context, new Feedback("Account", "\n\n"
                        + "Logintype\n" + loginType + "\n"
                        + "err_code\n" + errCode + "\n"
                        + "msg\n" + errMsg + "\n\n"));
            }
        });
    }

    public static void initWithUserInfo(final Context context, PlayWellUserInfo userInfo, boolean newInit) {
        // A null user is logged as an error and nothing else is done.
        if (userInfo == null) {
            LogUtil2.error("LuckyHealthApp", "initWhenHasUserInfo is null");
            return;
        }
        Context appContext = context.getApplicationContext();

        RichOXManager.getInstance().ensureInitAndRefresh();

        LoginHelper.checkSurveyRewards(appContext);

        MetaHelper.configureRemovePlayerDialog(context);

        // set PlayWell UserId
        MetaSDK.getInstance()
                .getInitConfig()
                .setPartnerUserId(userInfo.getMetaUId());

        // Reads the current SmId from AegisHelper and stores it again through saveSmId.
        AegisHelper.saveSmId(context, AegisHelper.getSmId(context));

        // set Aegis uid
        RangersAppLogHelper.setProfileAegisId(AegisHelper.getAegisId2(context));

        // saveUserInfo returns the app's own UserInfo. Its id and fields feed the Rangers and
        // Firebase profile calls below, while the raw PlayWell object still supplies the create
        // time and meta id.
        UserInfo userInfo2 = UserUtil.saveUserInfo(context, userInfo);

        // save user create time.
        CacheManager2.instance.setUserCreateTime(context, userInfo.getCreatedTime());

        // save meta local user id.
        CacheManager2.instance.setMetaLocalUserId(context, userInfo.getMetaUId());

        // Certification is refreshed here only while the offer-wall SDK reports it is not
        // initialized.
        if (!OfferWallManager.getInstance().isInitialized()) {
            // set PlayWell Certified
            ActivationManager.getInstance().updateCertified(context);
        }

        RangersAppLogHelper.setPlayWellUniqueId(userInfo2.id);

        RangersAppLogHelper.setProfileUserId(userInfo2);

        RangersAppLogHelper.setProfileSendMmp(UserUtil.shouldSendMmpEvent(context));

        FirebaseHelper.setUserRegisterInfo(context, userInfo2);

        // This takes the raw PlayWell info with true, unlike setProfileUserId above, which uses
        // the saved copy.
        RangersAppLogHelper.setProfileUser(appContext, userInfo, true);

        // Analytics user setup runs last, after all ids above have been stored.
        AnalyticsTracker.initWithUser(context);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public final void initWebViewForProcess(String currentProcess) {
        // Load the WebView provider up front for the current process.
        WebViewHelper.loadWebViewProvider(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so helpers called during the rest of startup can reach getAppContext().
        appContext = this;
        application = this;

        final String processName = ProcessUtil2.getCurrentProcessName(this);

        // Runs before the main-process check, so every process of the app loads the WebView
        // provider.
        initWebViewForProcess(processName);

        // Secondary processes return here, so none of the SDK init, lifecycle callbacks or
        // exception handler below is set up in them.
        if (!ProcessUtil2.isMainProcess(this, processName)) {
            return;
        }

        FirebaseHelper.init(this);

        AdvertisingIdManager.prefetchAdvertisingId(application);

        // Appsflyer
        AppsFlyerHelper.init(this, "YOUR_APPSFLYER_DEV_KEY", false);

        CheckAppStatusHelper.instance.start3(this);

        AdjustHelper.init(this);

        InstallReferrerHelper.getInstance().start(this);

        // The cached media source wins. Only when it is empty and Adjust already has an
        // attribution is the Adjust network used. A non-empty network is also stored through
        // updateMediaSource with campaign and creative. For example, a cached "" and network "abc"
        // pass "abc" to Rangers below.
        String media = CacheManager2.instance.getAfMediaSource(this);
        if (TextUtils.isEmpty(media) && Adjust.getAttribution() != null) {
            media = Adjust.getAttribution().network;
            if (!TextUtils.isEmpty(media)) {
                AdjustHelper.updateMediaSource(this,
                        media,
                        Adjust.getAttribution().campaign,
                        Adjust.getAttribution().creative);
            }
        }
        // RangersAppLog init
        RangersAppLogHelper.initRangersAppLog(this, "YOUR_RANGERS_APP_ID", "dailygift", media, false);

        // Registered during startup so the activity count starts from zero before this process
        // creates any activity.
        LifecycleHelper.registerLifecycleCallbacks(this);

        OneSignalHelper.init(this);

        EventReporter.reportAppStart(this);

        // The start time is overwritten on each main-process launch.
        CacheManager2.instance.setAppStartTimeNow(this);

        String userInfoJson = CacheManager2.instance.getUserInfo(this);
        // A cached user JSON means a user was saved earlier. Activation is loaded from cache only
        // if not already loaded, and the Firebase register info is restored from the JSON.
        if (!TextUtils.isEmpty(userInfoJson)) {
            // Reload Cached Activation manually.
            if (!ActivationManager.getInstance().isLoaded()) {
                ActivationManager.getInstance().loadFromCache(this);
            }
            // Parse failures, Errors included, are caught and printed so a corrupt cached JSON
            // does not abort startup.
            try {
                FirebaseHelper.setUserRegisterInfo(this, new Gson().fromJson(userInfoJson, UserInfo.class));
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        AegisHelper.initAegis(getApplicationContext());

        MaxAdManager.getInstance().init(getApplicationContext(), false);

        ServiceUtil.startRunService(getApplicationContext());

        RangersAppLogHelper.setProfileAppBaseInfo(getApplicationContext());

        EventDispatcher.getInstance().init(getApplicationContext());

        EventReporter.reportAppLive(getApplicationContext());


        // Event control is read from remote config once, at this point of startup.
        EventHelper.setEventControl(RemoteConfigHelper.getInstance().getEventControl(this));

        // The offer-wall SDK (and its PlayWell login) must be up before any screen uses it.
        OfferWallManager.getInstance().init2(this, "YOUR_META_APP_ID", "36K6M9", false);

        setupMetaLoginListener();

        PlayWellUserInfo userInfo = PlayWellUserManager.getInstance().getPlayWellUser(this);
        LogUtil2.debug("LuckyHealthApp", "PlayWellUserInfo: " + userInfo);
        // Only a user already stored by PlayWell triggers initWithUserInfo at startup, with
        // newInit false, and that user's meta id becomes the OneSignal external user id.
        if (userInfo != null) {
            initWithUserInfo(this, userInfo, false);

            OSHelper.getInstance().setExternalUserId(userInfo.getMetaUId());
        }

        // Launch is reported after the stored user, if any, has been applied to the Rangers
        // profile.
        RangersAppLogHelper.reportLaunch(this);

        // Installed last, so the wrapped default is whatever handler the SDKs above left in place.
        installUncaughtExceptionHandler();
    }
}
