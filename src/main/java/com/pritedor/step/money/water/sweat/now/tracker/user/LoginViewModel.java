/*
 * Drives sign-in for the app: a privacy-consent gate, four interactive login flows (device account
 * query, guest, Google and named account), a silent startup login, Google account binding, and the
 * dialogs that explain failures or offer to move assets to this device. Every interactive flow
 * goes through prepareLogin, which checks the remotely configured minimum app version and the
 * loggingIn and loginSucceeded flags, calls onLoginStart, and may wait for a GAID before it runs
 * the flow through a LoginStarter. On success each flow initializes the app with the returned
 * PlayWell user, and every flow clears loggingIn and answers through LoginCallback. The
 * device-account flow chains AegisSDK's SM id query into SmIdCallback and then
 * AccountInfoCallback, which both end in callbackLoginResult. The error and exchange dialogs live
 * in static fields so that a new one is not built while the stored one is showing, and accepting a
 * device change wipes all cached user data and restarts at SplashActivity.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

import com.app.meta.sdk.api.user.playwell.PlayWellUserManager.LoginType;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.aegis.sdk_oversea.api.AegisSDK;
import com.aegis.sdk_oversea.api.SMListener;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.user.GoogleInfo;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.playwell.PlayWellThirdAccountInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.meta.webservice.AppMetaCode;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.gaid.GaidUtil;
import com.app.meta.sdk.richox.RichOXCode;
import com.app.meta.sdk.richox.user.RichOXUser;
import com.app.meta.sdk.richox.user.RichOXUserManager;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;
import com.app.meta.sdk.ui.login.LoginResult;
import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsManager;
import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.common.SessionStore;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventTracker;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.splash.SplashActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.aegis.AegisHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.PrivacyConfig;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.AppUpdateHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.UserUtil;
import com.pritedor.step.money.water.sweat.now.tracker.widget.UserNoticeDialog;
import com.callevex.base.sdk.login.third.GoogleLoginHelper;
import com.callevex.base.sdk.login.third.SignInCallback;
import com.callevex.base.sdk.login.third.UserInfo2;
import com.bririlin.meta.helpcenter.HelpCenter;
import com.bririlin.meta.helpcenter.bean.Feedback;

import java.util.List;

public class LoginViewModel extends ViewModel {

    /**
     * Wall-clock milliseconds of the last login that prepareLogin accepted; it is stamped before
     * the flow runs, so it marks the attempt and not its outcome.
     */
    public long lastLoginTime;

    /**
     * Set to true by prepareLogin once a login is accepted and reset to false by each completion
     * callback in the flows, so a second tap while a request is pending is ignored. If a flow's
     * SDK never calls back, it stays true and blocks later attempts.
     */
    public boolean loggingIn;

    /**
     * When true, prepareLogin refuses every further login attempt. The shown flows only read it.
     */
    public boolean loginSucceeded;

    /**
     * Runs listener.onAgree once consent is settled. If the shown-dialog flag is already
     * persisted, it calls the listener at once, and that is the only path that null-checks it. The
     * other two paths call listener.onAgree directly, so callers must pass a listener unless the
     * flag is already set.
     */
    public void checkPrivacyAgreement(final Activity activity, final UserNoticeDialog.UserNoticeListener listener) {
        // The persisted flag means consent was already given, so no dialog and no analytics event
        // are produced.
        if (CacheManager2.instance.hasShownPrivacyDialog(activity.getApplicationContext())) {
            if (listener != null) {
                listener.onAgree();
            }
            return;
        }

        // The dialog is shown only when remote privacy config is enabled and supplies a non-empty
        // URL. Otherwise the else branch treats the user as having agreed.
        if (PrivacyConfig.getInstance().isEnabled() && !TextUtils.isEmpty(PrivacyConfig.getInstance().getPrivacyUrl())) {
            final UserNoticeDialog dialog = new UserNoticeDialog(activity);
            dialog.setTitleRes(R.string.user_data_privacy_title);
            dialog.setTextRes(R.string.user_data_privacy_content);
            dialog.setAgreeRes(R.string.user_data_privacy_agree);
            dialog.setImageRes(R.drawable.icon_user_permission);
            dialog.setListener(new UserNoticeDialog.UserNoticeListener() {
                @Override
                public void onAgree() {
                    // The flag is persisted before the listener runs, so even if the listener
                    // starts another screen, the next call takes the early-return path.
                    CacheManager2.instance.setPrivacyDialogShown(activity, true);
                    dialog.dismiss();
                    EventReporter.reportUserPrivacyAgree(activity.getApplicationContext());
                    listener.onAgree();
                }

                // Closing only dismisses: no flag is saved and the listener is not called, so the
                // caller's flow stops and the dialog appears again on the next call.
                @Override
                public void close() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            EventReporter.reportUserPrivacyDialogShow(activity.getApplicationContext());
        } else {
            // Consent is implied here: both the show and agree events are reported with no UI. The
            // flag is not persisted on this path, so every call repeats these two reports.
            EventReporter.reportUserPrivacyDialogShow(activity.getApplicationContext());
            listener.onAgree();
            EventReporter.reportUserPrivacyAgree(activity.getApplicationContext());
        }
    }

    /**
     * Device-account login: after prepareLogin accepts, it queries the AegisSDK SM id, and the
     * result flows through SmIdCallback and AccountInfoCallback into callbackLoginResult.
     */
    public void startLogin(final BaseActivity activity, final LoginCallback callback) {
        LogUtil2.d("LoginViewModel", "startLogin...");
        // querySMId runs inside onReady, so it may be delayed by the GAID wait configured in
        // prepareLogin.
        prepareLogin(activity, callback, new LoginStarter() {
            @Override
            public void onReady() {
                querySMId(activity, callback);
            }
        });
    }

    /**
     * Guest login with PlayWell using the device's SM id. On failure only onLoginResult(false) is
     * sent and onLoginFinished is not called. On success both callbacks fire, with
     * onLoginFinished's flag set to true.
     */
    public void guestLogin3(final BaseActivity activity, final LoginCallback callback) {
        LogUtil2.d("LoginViewModel", "guestLogin...");
        // Captured before prepareLogin, so the duration reported to EventReporter includes any
        // GAID wait as well as the network call.
        final long startTime = System.currentTimeMillis();
        prepareLogin(activity, callback, new LoginStarter() {
            @Override
            public void onReady() {
                // AegisHelper.getSmId supplies the device id that PlayWell binds the guest account
                // to.
                PlayWellUserManager.getInstance().guestLogin(activity, AegisHelper.getSmId(activity),
                        new PlayWellUserManager.LoginListener() {
                            @Override
                            public void onFail(LoginResult loginResult) {
                                LogUtil2.e("LoginViewModel", "guestLogin onFail, code: " + loginResult.getCode() +
                                        ", msg: " + loginResult.getMessage());
                                EventReporter.reportLogin(activity, LoginType.Guest, false,
                                        loginResult.getCode(), loginResult.getMessage(), System.currentTimeMillis() - startTime);
                                // Cleared before the callback runs, so a callback that immediately
                                // retries passes prepareLogin's loggingIn check.
                                loggingIn = false;
                                if (callback != null) {
                                    callback.onLoginResult(false);
                                }
                                // The "PW_GUEST_LOGIN" type has no case in showLoginError's
                                // switch, so it always gets the generic error title and
                                // server-failure text.
                                showLoginError(activity, "PW_GUEST_LOGIN", loginResult);
                            }

                            @Override
                            public void onSuccess(PlayWellUserInfo playWellUserInfo) {
                                LogUtil2.d("LoginViewModel", "PlayWellUserManager guestLogin onSuccess, playWellUserInfo: " + playWellUserInfo);
                                EventReporter.reportLogin(activity, LoginType.Guest, true,
                                        0, "", System.currentTimeMillis() - startTime);
                                // The app is initialized with the new user before the callback
                                // hears of success, so callback handlers can rely on the user
                                // state being set up.
                                HabitGiftApp.initWithUserInfo(activity, playWellUserInfo, true);
                                RangersAppLogHelper.setProfileAegisId(AegisHelper.getAegisId2(activity));
                                loggingIn = false;
                                if (callback != null) {
                                    callback.onLoginResult(true);
                                    // Only the successful PlayWell logins pass true as the first
                                    // onLoginFinished argument. callbackLoginResult passes false.
                                    callback.onLoginFinished(true, new LoginResult2(true));
                                }
                                MedalsManager.getInstance().reportEventWithParam(activity, "login", "guest");
                            }
                        });
            }
        });
    }

    /**
     * Two-stage Google login: GoogleLoginHelper signs in first, then its token is exchanged with
     * PlayWell through gmailLogin. Failure in either stage clears loggingIn and sends
     * onLoginResult(false).
     */
    public void googleLogin(final BaseActivity activity, final LoginCallback callback) {
        LogUtil2.d("LoginViewModel", "googleLogin...");
        String snsClientId;
        snsClientId = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
        final long startTime = System.currentTimeMillis();
        prepareLogin(activity, callback, new LoginStarter() {
            @Override
            public void onReady() {
                // snsClientId is assigned once above, so the anonymous callback can capture it as
                // an effectively final local.
                GoogleLoginHelper.signIn(activity, snsClientId, new SignInCallback() {
                    @Override
                    public void onSuccess(final UserInfo2 userInfo) {
                        EventReporter.reportGoogleLoginSuccess(activity.getApplicationContext());
                        // The Google token goes in the token argument and the e-mail argument is
                        // empty, which is the reverse of the silent logins in autoLoginIfNeeded.
                        PlayWellUserManager.getInstance().gmailLogin(activity, AegisHelper.getSmId(activity),
                                userInfo.token, "", new PlayWellUserManager.LoginListener() {
                                    @Override
                                    public void onFail(LoginResult loginResult) {
                                        LogUtil2.e("LoginViewModel", "gmailLogin onFail, code: " + loginResult.getCode() +
                                                ", msg: " + loginResult.getMessage());
                                        EventReporter.reportLogin(activity, LoginType.Google, false,
                                                loginResult.getCode(), loginResult.getMessage(), System.currentTimeMillis() - startTime);
                                        loggingIn = false;
                                        if (callback != null) {
                                            callback.onLoginResult(false);
                                        }
                                        // Result code 5413 carries an exchange-asset list and
                                        // opens the change-device dialog instead of the error
                                        // dialog. The failure message is passed on and later
                                        // becomes the change-device token.
                                        if (loginResult.getCode() == 5413) {
                                            showExchangeAssetDialog(activity, "PW_GOOGLE_LOGIN", loginResult.getMessage(),
                                                    loginResult.getExchangeAssetInfoList());
                                        } else {
                                            showLoginError(activity, "PW_GOOGLE_LOGIN", loginResult);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(PlayWellUserInfo playWellUserInfo) {
                                        LogUtil2.d("LoginViewModel", "PlayWellUserManager gmailLogin onSuccess, playWellUserInfo: " + playWellUserInfo);
                                        HabitGiftApp.initWithUserInfo(activity, playWellUserInfo, true);
                                        RangersAppLogHelper.setProfileAegisId(AegisHelper.getAegisId2(activity));
                                        loggingIn = false;
                                        if (callback != null) {
                                            callback.onLoginResult(true);
                                            callback.onLoginFinished(true, new LoginResult2(true));
                                        }
                                        EventReporter.reportLogin(activity, LoginType.Google, true,
                                                0, "", System.currentTimeMillis() - startTime);
                                        MedalsManager.getInstance().reportEventWithParam(activity, "login", "google");
                                    }
                                });
                    }

                    // Google sign-in itself failed, so PlayWell was never called. Only the
                    // Google-failure event is reported, not reportLogin, and the user sees a
                    // generic retry toast.
                    @Override
                    public void onFailure(String reason) {
                        LogUtil2.e("LoginViewModel", "googleLogin onFailed: " + reason);
                        EventReporter.reportGoogleLoginFailed(activity, reason);
                        ToastUtil2.showToast(activity, R.string.common_try_again);
                        loggingIn = false;
                        if (callback != null) {
                            callback.onLoginResult(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs in with PlayWell by account name alone, with no SM id. The callback contract matches
     * guestLogin3.
     */
    public void accountLogin3(final BaseActivity activity, final String accountName, final LoginCallback callback) {
        LogUtil2.d("LoginViewModel", "accountLogin...");
        final long startTime = System.currentTimeMillis();
        prepareLogin(activity, callback, new LoginStarter() {
            @Override
            public void onReady() {
                PlayWellUserManager.getInstance().accountLogin(activity, accountName, new PlayWellUserManager.LoginListener() {
                    @Override
                    public void onFail(LoginResult loginResult) {
                        LogUtil2.e("LoginViewModel", "accountLogin onFail, code: " + loginResult.getCode() +
                                ", msg: " + loginResult.getMessage());
                        EventReporter.reportLogin(activity, LoginType.Account, false, loginResult.getCode(),
                                loginResult.getMessage(), System.currentTimeMillis() - startTime);
                        loggingIn = false;
                        if (callback != null) {
                            callback.onLoginResult(false);
                        }
                        // Result code 5402 gets a dedicated toast. Every other code goes to
                        // showLoginError, whose switch has no "PW_ACCOUNT_LOGIN" case and so shows
                        // generic text.
                        if (loginResult.getCode() == 5402) {
                            ToastUtil2.showToast(activity, R.string.login_via_account_not_exist);
                        } else {
                            showLoginError(activity, "PW_ACCOUNT_LOGIN", loginResult);
                        }
                    }

                    @Override
                    public void onSuccess(PlayWellUserInfo playWellUserInfo) {
                        LogUtil2.d("LoginViewModel", "PlayWellUserManager accountLogin onSuccess, playWellUserInfo: " + playWellUserInfo);
                        EventReporter.reportLogin(activity, LoginType.Account, true,
                                0, "", System.currentTimeMillis() - startTime);
                        HabitGiftApp.initWithUserInfo(activity, playWellUserInfo, true);
                        RangersAppLogHelper.setProfileAegisId(AegisHelper.getAegisId2(activity));
                        loggingIn = false;
                        if (callback != null) {
                            callback.onLoginResult(true);
                            callback.onLoginFinished(true, new LoginResult2(true));
                        }
                        MedalsManager.getInstance().reportEventWithParam(activity, "login", "account");
                    }
                });
            }
        });
    }

    /**
     * Silent login at startup with no UI and no LoginCallback, so it ignores the loggingIn flag.
     * Order: stop if a PlayWell id already exists; else use the RichOX user's Google e-mail; else,
     * with no RichOX user, look up the bound e-mail for the cached user; otherwise log in as
     * guest. Results are reported only as silent-login events.
     */
    public static void autoLoginIfNeeded(final Context context) {
        LogUtil2.d("LoginViewModel", "Start checkNeedRegisterPlayWellUId");
        PlayWellUserInfo playWellUserInfo = PlayWellUserManager.getInstance().getPlayWellUser(context);
        // A stored non-empty PlayWell user id means the device is already registered, so nothing
        // is sent.
        if (playWellUserInfo != null && !TextUtils.isEmpty(playWellUserInfo.getPlayWellUserId())) {
            LogUtil2.d("LoginViewModel", "Has PlayWell User Id");
            return;
        }
        // A RichOX user without Google info skips both inner branches and falls through to the
        // guest login at the end.
        RichOXUser richOXUser = RichOXUserManager.getInstance().getUser(context);
        if (richOXUser != null) {
            GoogleInfo googleInfo = richOXUser.getGoogleInfo();
            if (googleInfo != null) {
                // Logs in by e-mail with an empty token, the reverse of googleLogin, because no
                // fresh Google sign-in happens here.
                PlayWellUserManager.getInstance().gmailLogin(context, AegisHelper.getSmId(context),
                        "", googleInfo.getEmail(), new PlayWellUserManager.LoginListener() {
                            @Override
                            public void onFail(LoginResult loginResult) {
                                LogUtil2.e("LoginViewModel", "gmailLogin onFail, code: " + loginResult.getCode() +
                                        ", msg: " + loginResult.getMessage());
                                EventReporter.reportSilentLogin(context, LoginType.Google,
                                        false, loginResult.getCode(), loginResult.getMessage());
                            }

                            @Override
                            public void onSuccess(PlayWellUserInfo playWellUserInfo) {
                                LogUtil2.d("LoginViewModel", "gmailLogin onSuccess: " + playWellUserInfo);
                                HabitGiftApp.initWithUserInfo(context, playWellUserInfo, true);
                                RangersAppLogHelper.setProfileAegisId(AegisHelper.getAegisId2(context));
                                EventReporter.reportSilentLogin(context, LoginType.Google, true, 0, "");
                            }
                        });
                // Returning here keeps the guest login below from running even when this Google
                // login fails.
                return;
            }
        } else {// no RichOX user: try the cached user info and log in with its bound Google e-mail.
            // The cache is read with the current activity rather than the context argument. The
            // stored JSON is parsed with Gson into UserInfo, and a null string leaves userInfo
            // null, which then leads to guest login.
            String userInfoStr = CacheManager2.instance.getUserInfo(AppContext.getCurrentActivity());
            UserInfo userInfo = null;
            if (userInfoStr != null) {
                userInfo = new Gson().fromJson(userInfoStr, UserInfo.class);
            }
            // Only a cached user marked as bound triggers the e-mail lookup by its id. An unbound
            // user falls through to guest login.
            if (userInfo != null && userInfo.isBind) {
                RichOXManager.getInstance().requestGoogleEmail(context, userInfo.id, new RichoxCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // An empty e-mail from the lookup ends the silent login with nothing sent
                        // and nothing reported.
                        if(!TextUtils.isEmpty(s)){
                            PlayWellUserManager.getInstance().gmailLogin(context, AegisHelper.getSmId(context),
                                    "", s, new PlayWellUserManager.LoginListener() {
                                        @Override
                                        public void onFail(LoginResult loginResult) {
                                            LogUtil2.e("LoginViewModel", "gmailLogin onFail, code: " + loginResult.getCode() +
                                                    ", msg: " + loginResult.getMessage());
                                            EventReporter.reportSilentLogin(context, LoginType.Google,
                                                    false, loginResult.getCode(), loginResult.getMessage());
                                        }

                                        @Override
                                        public void onSuccess(PlayWellUserInfo playWellUserInfo) {
                                            LogUtil2.d("LoginViewModel", "gmailLogin onSuccess: " + playWellUserInfo);
                                            HabitGiftApp.initWithUserInfo(context, playWellUserInfo, true);
                                            RangersAppLogHelper.setProfileAegisId(AegisHelper.getAegisId2(context));
                                            EventReporter.reportSilentLogin(context, LoginType.Google, true, 0, "");
                                        }
                                    });
                        }
                    }

                    // A failed e-mail lookup is ignored: no report and no guest fallback, because
                    // the return below has already skipped it.
                    @Override
                    public void onFailed(int i, String s) {

                    }
                });
                // Once the e-mail lookup is started, no guest login follows, whatever that lookup
                // returns.
                return;
            }
        }
        // Reached when no Google e-mail source applies: a RichOX user without Google info, or no
        // RichOX user and no bound cached user.
        PlayWellUserManager.getInstance().guestLogin(context, AegisHelper.getSmId(context),
                new PlayWellUserManager.LoginListener() {
                    @Override
                    public void onFail(LoginResult loginResult) {
                        LogUtil2.e("LoginViewModel", "guestLogin onFail, code: " + loginResult.getCode() +
                                ", msg: " + loginResult.getMessage());
                        EventReporter.reportSilentLogin(context, LoginType.Guest,
                                false, loginResult.getCode(), loginResult.getMessage());
                    }

                    @Override
                    public void onSuccess(PlayWellUserInfo playWellUserInfo) {
                        LogUtil2.d("LoginViewModel", "guestLogin onSuccess: " + playWellUserInfo);
                        HabitGiftApp.initWithUserInfo(context, playWellUserInfo, true);
                        RangersAppLogHelper.setProfileAegisId(AegisHelper.getAegisId2(context));
                        EventReporter.reportSilentLogin(context, LoginType.Guest, true, 0, "");
                    }
                });
    }

    /**
     * Gatekeeper shared by every interactive login. It may return without any callback (outdated
     * app, login running, or already succeeded). Otherwise it calls callback.onLoginStart, marks
     * loggingIn and runs starter.onReady either now or after a delay. callback is called without a
     * null check here, so callers must pass one.
     */
    public final void prepareLogin(BaseActivity activity, LoginCallback callback, LoginStarter starter) {
        // The login config is parsed again from remote config on each attempt, so updated values
        // apply without a restart.
        LoginConfig loginConfig = LoginConfig.parse(activity.getApplicationContext(), RemoteConfigHelper.getInstance().getLoginV2());
        LogUtil2.d("LoginViewModel", "login: " + loginConfig);
        int minAppVersionCode = loginConfig.getMinAppVersionCode();
        int appVersion = AppUtil.getVersionCode(activity);
        // A minimum of 0 or less disables the check. For example, a minimum of 120 with installed
        // version 118 shows the update dialog and stops without calling onLoginStart.
        if (minAppVersionCode > 0 && minAppVersionCode > appVersion) {
            LogUtil2.e("LoginViewModel", "appVersion " + appVersion + " not meet: " + minAppVersionCode);
            AppUpdateHelper.getInstance().showUpdateDialog(activity);
            return;
        }
        // Checked after the version test, so an outdated app always sees the update dialog even
        // while another login is pending.
        if (loggingIn) {
            LogUtil2.e("LoginViewModel", "is Logging In, please wait...");
            return;
        }
        if (loginSucceeded) {
            LogUtil2.e("LoginViewModel", "has Logging Success, return...");
            return;
        }
        // onLoginStart is called before loggingIn is set, so a nested startLogin call from it
        // would still pass the loggingIn check.
        callback.onLoginStart();
        loggingIn = true;
        lastLoginTime = System.currentTimeMillis();
        String gaid = GaidUtil.getGaid(activity);
        LogUtil2.d("LoginViewModel", "Gaid: " + gaid);
        long waitGaidTime;
        // The wait applies only when no GAID is available yet. A known GAID gives a wait of 0 and
        // onReady runs synchronously.
        if (TextUtils.isEmpty(gaid)) {
            waitGaidTime = loginConfig.getWaitGaidTime();
            LogUtil2.d("LoginViewModel", "waitGaidTime: " + waitGaidTime);
        } else {
            waitGaidTime = 0;
        }
        // A positive wait posts onReady to the main looper. For example, with a configured wait of
        // 2000 and an empty GAID, the flow starts about two seconds later on the main thread;
        // there is no second GAID check.
        if (waitGaidTime > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    starter.onReady();
                }
            }, waitGaidTime);
        } else {
            starter.onReady();
        }
    }

    /**
     * Second stage of startLogin. SmIdCallback keeps this view model, the activity and the
     * callback so the later stages can finish the login.
     */
    public final void querySMId(BaseActivity activity, LoginCallback callback) {
        LogUtil2.d("LoginViewModel", "querySMId...");
        // The boolean argument is passed as true and SmIdCallback is the listener that receives
        // the id.
        AegisSDK.getInstance().querySMId(activity, true, new SmIdCallback(this, activity, callback));
    }

    /**
     * Hands an activity result's request code, result code and data to GoogleLoginHelper
     * unchanged.
     */
    public void onThirdPartyResult(int requestCode, int resultCode, Intent data) {
        GoogleLoginHelper.handleSignInResult(requestCode, resultCode, data);
    }


    /**
     * Completion point of the device-account query flow. It clears loggingIn and, when callback is
     * non-null, reports success and then onLoginFinished with false as its first argument.
     * activity is not used.
     */
    public final void callbackLoginResult(BaseActivity activity, LoginResult2 result,
                                          LoginCallback callback) {
        LogUtil2.d("LoginViewModel", "callbackLoginResult: " + result);
        loggingIn = false;
        if (callback != null) {
            callback.onLoginResult(result.isSuccess());
            callback.onLoginFinished(false, result);
        }
    }

    /**
     * Binds a Google account to the current user. Without a PlayWell id the bind goes through
     * RichOX, otherwise through PlayWell bindGmail. In both routes a success saves the user, marks
     * the session account as bound, reports the event and awards the Google login medal.
     */
    public static void bindGoogleAccount(final Context context, final UserInfo2 userInfo,
                                         final RichoxCallback<Boolean> callback) {
        String playWellUserId = PlayWellUserManager.getInstance().getPlayWellUId(context);
        final long startTime = System.currentTimeMillis();
        // An empty PlayWell id means the user exists only on the RichOX side, so the Google user
        // id and token go to RichOX.
        if (TextUtils.isEmpty(playWellUserId)) {
            RichOXManager.getInstance().bindSnsAccount("google", userInfo.userId, userInfo.token, new RichoxCallback<RichOXUser>() {
                @Override
                public void onSuccess(RichOXUser richOXUser) {
                    UserUtil.saveUserInfo(context, richOXUser);
                    SessionStore.getInstance().setAccountBound(true);
                    EventReporter.reportBindAccount(context, LoginType.Google, true, 0, "", startTime);
                    MedalsManager.getInstance().reportEventWithParam(context, "login", "google");
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void onFailed(int i, String s) {
                    LogUtil2.d("LoginViewModel", "bind failed : " + i + ", " + s);
                    EventReporter.reportBindAccount(context, LoginType.Google, false, i, s, startTime);
                    if (callback != null) {
                        callback.onFailed(i, s);
                    }
                }
            });
        } else {
            // Only the token is sent with the PlayWell id. userInfo.userId is not used on this
            // route.
            PlayWellUserManager.getInstance().bindGmail(context, playWellUserId, userInfo.token, new PlayWellUserManager.BindGmailListener() {
                @Override
                public void onFail(LoginResult loginResult) {
                    LogUtil2.e("LoginViewModel", "bindSnsAccount By PlayWellUserManager onFail, code: " + loginResult.getCode() +
                            ", msg: " + loginResult.getMessage());
                    EventReporter.reportBindAccount(context, LoginType.Google, false,
                            loginResult.getCode(), loginResult.getMessage(), startTime);
                    // Failure UI needs a live activity. If none is available or it is finishing,
                    // the method returns before callback.onFailed, so the caller gets no answer in
                    // that case.
                    Activity activity = AppContext.getCurrentActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // Code 5413 opens the exchange dialog with source "Change Device" and reports
                    // the fixed pair (-1, "change bind"). Any other code shows the PW_BIND_GOOGLE
                    // error mapping and forwards the real code and message.
                    if (loginResult.getCode() == 5413) {
                        showExchangeAssetDialog(activity, "Change Device", loginResult.getMessage(),
                                loginResult.getExchangeAssetInfoList());
                        if (callback != null) {
                            callback.onFailed(-1, "change bind");
                        }
                    } else {
                        showLoginError(activity, "PW_BIND_GOOGLE", loginResult);
                        if (callback != null) {
                            callback.onFailed(loginResult.getCode(), loginResult.getMessage());
                        }
                    }
                }

                @Override
                public void onSuccess(PlayWellUserInfo playWellUserInfo) {
                    LogUtil2.d("LoginViewModel", "bindSnsAccount By PlayWellUserManager Success");
                    // A null user info still counts as success: the event, the medal and
                    // callback.onSuccess(true) run, but nothing is saved and the bound flag is
                    // left unchanged.
                    if (playWellUserInfo != null) {
                        UserUtil.saveUserInfo(context, playWellUserInfo);
                        SessionStore.getInstance().setAccountBound(true);
                    }
                    EventReporter.reportBindAccount(context, LoginType.Google, true, 0, "", startTime);
                    MedalsManager.getInstance().reportEventWithParam(context, "login", "google");
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }
            });
        }
    }

    /**
     * Wipes every layer of local user state (partner id, both caches and the PlayWell, RichOX and
     * Meta user managers), then restarts the app at SplashActivity. The identifiers are cleared
     * before the activity starts, so the splash screen begins with no stored user.
     */
    public static void clearUserAndRestart(Context context, PlayWellUserInfo playWellUserInfo) {
        MetaSDK.getInstance().getInitConfig().setPartnerUserId("");
        MetaSDK.getInstance().clearCache(context);
        CacheManager2.instance.clearCache(context);
        PlayWellUserManager.getInstance().clearUser();
        RichOXUserManager.getInstance().clearUser();
        MetaUserManager.getInstance().clearUser();
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets this start from a non-activity context, and CLEAR_TASK discards the
        // existing back stack so no screen from the old session stays.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The new user from a device change travels to the splash screen as "extra_user_info".
        // putExtra accepts it only as a Parcelable or Serializable.
        if (playWellUserInfo != null) {
            intent.putExtra("extra_user_info", playWellUserInfo);
        }
        context.startActivity(intent);
    }

    public static String maskEmail(String email) {
        if (email != null && !email.isEmpty()) {
            // Find the "@" symbol to get the local part of the email
            int atIndex = email.indexOf('@');

            // If there's no "@", return the email unchanged
            if (atIndex == -1) {
                return email;
            }

            // Keep the first half of the local part and mask the rest
            String localPart = email.substring(0, atIndex / 2) + "****";

            // Reassemble the masked email
            return localPart + email.substring(atIndex);
        }
        return email;
    }

    // ======================= start login error dialog ============================
    public static LoginErrorDialog errorDialog;

    /**
     * Shows a dialog describing a login failure.
     */
    public static void showLoginError(final Activity activity, final String errorType,
                                      LoginResult loginResult) {
        // Only one error dialog is kept in the static field. While it is showing, later errors are
        // dropped, not queued.
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }
        // Code and message are captured as finals for the help-center feedback built when the left
        // button is pressed.
        final int code = loginResult.getCode();
        final String message = loginResult.getMessage();
        String title = activity.getString(R.string.common_error);
        String desc = activity.getString(R.string.login_failed_server);
        // Only two error types get specific text. Every other type, and any unmatched code inside
        // these two cases, keeps the generic error title and server-failure description.
        switch (errorType) {
            case "PW_BIND_GOOGLE":
                // For 5411 the message is treated as an e-mail and masked with maskEmail before it
                // is shown.
                if (code == 5411) {
                    title = activity.getString(R.string.login_failed_pw_title_wrong_account);
                    desc = activity.getString(R.string.login_failed_pw_5411_desc, maskEmail(message));
                } else if (code == 5413) {
                    // 5413 hands off to the exchange dialog with source "Home" and returns, so no
                    // error dialog is built.
                    showExchangeAssetDialog(activity, "Home", message, loginResult.getExchangeAssetInfoList());
                    return;
                } else if (code == 5414) {
                    title = activity.getString(R.string.login_failed_pw_title_bind_fail);
                    desc = activity.getString(R.string.login_failed_pw_5414_desc, message);
                } else if (code == 6111) {
                    title = activity.getString(R.string.login_failed_pw_title_vpn);
                    desc = activity.getString(R.string.login_failed_pw_6111_desc);
                } else if (code == 6112) {
                    title = activity.getString(R.string.login_failed_pw_title_not_usa);
                    desc = activity.getString(R.string.login_failed_pw_6112_desc);
                } else if (AppMetaCode.isBlock(code)) {
                    title = activity.getString(R.string.login_failed_pw_title_untrusted_device);
                    desc = activity.getString(R.string.login_failed_pw_desc_untrusted_device);
                }
                break;
            // For "Register RichOX", code -1 changes only the description, to a network message,
            // and keeps the generic title.
            case "Register RichOX":
                if (code == -1) {
                    desc = activity.getString(R.string.login_failed_network);
                } else if (code == 3109) {
                    title = activity.getString(R.string.login_failed_pw_title_wrong_account);
                    desc = activity.getString(R.string.login_failed_richox_3109,
                            activity.getString(com.satori.sdk.io.event.core.R.string.app_name));
                } else if (RichOXCode.isAbnormalUser(code)) {
                    title = activity.getString(R.string.login_failed_pw_title_untrusted_device);
                    desc = activity.getString(R.string.login_failed_block);
                }
                break;
        }
        // The dialog is built on the calling thread and stored before it is shown. setRightText
        // sets only the right button; the left button opens the help center.
        errorDialog = new LoginErrorDialog(activity)
                .setTitleText(title)
                .setDesc(desc)
                .setRightText(R.string.common_back)
                .setListener(new SimpleDialogListener() {
                    @Override
                    public void onLeftClick() {
                        // The error dialog is dismissed first, then the help center opens with an
                        // "Account" feedback whose extra info reads like "ErrorType:
                        // PW_BIND_GOOGLE, Code: 5414, Message: ...".
                        onRightClick();
                        String extraInfo = "ErrorType: " + errorType +
                                ", Code: " + code +
                                ", Message: " + message;
                        HelpCenter.getInstance().openHelpCenter(activity,
                                new Feedback("Account", extraInfo));
                    }

                    @Override
                    public void onRightClick() {
                        // Clearing the static field is what lets the next showLoginError call
                        // build a new dialog.
                        errorDialog.dismiss();
                        errorDialog = null;
                    }

                    @Override
                    public void onCloseClick() {
                        onRightClick();
                    }
                });
        // Showing is posted to the main thread, so this method can be called from SDK callbacks on
        // other threads.
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                errorDialog.show();
            }
        });
    }

    // ============================ end login error dialog ================================

    // ======================= start changing device ============================

    public static ChangeBindingDialog exchangeDialog;

    /**
     * Offers to move assets to this device. The left button only closes. The right button closes
     * and requests the device change, using the failure message as the change-device token and
     * source as the analytics label.
     */
    public static void showExchangeAssetDialog(final Activity activity, final String source,
                                               final String message, List<PlayWellUserInfo.ExchangeAssetInfo> exchangeAssetInfoList) {
        // The same single-instance guard as the error dialog: a request is dropped while the
        // stored exchange dialog is showing.
        if (exchangeDialog != null && exchangeDialog.isShowing()) {
            return;
        }
        exchangeDialog = new ChangeBindingDialog(activity)
                .setAssetInfoList(exchangeAssetInfoList)
                .setListener(new SimpleDialogListener() {
                    @Override
                    public void onLeftClick() {
                        closeExchangeDialog();
                    }

                    @Override
                    public void onRightClick() {
                        closeExchangeDialog();
                        // The dialog is closed before the request starts, so the loading dialog
                        // shown by requestChangeBindingDevice does not sit under it.
                        requestChangeBindingDevice(activity, source, message);
                    }

                    private void closeExchangeDialog() {
                        exchangeDialog.dismiss();
                        exchangeDialog = null;
                    }
                });
        // The show is posted to the main thread, so the show event below is reported before the
        // dialog actually appears.
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                exchangeDialog.show();
            }
        });
        EventTracker.reportPwChangeBindingDialogShow(activity);
    }

    /**
     * Asks PlayWell to move the account to this device with loginToken. Success clears all local
     * user data and restarts the app with the returned user. Failure shows only a retry toast and
     * leaves the current state as it is.
     */
    public static void requestChangeBindingDevice(final Context context, final String source, final String loginToken) {
        LogUtil2.d("LoginViewModel", "requestChangeBindingDevice");
        // Loading UI appears only when the context is a BaseActivity. Other contexts run the
        // request with no visual feedback.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingDialog(false);
        }
        PlayWellUserManager.getInstance().changeDevice(context, loginToken, new PlayWellUserManager.ChangeDeviceListener() {
            @Override
            public void onFail(MetaResult metaResult) {
                LogUtil2.e("LoginViewModel", "requestChangeBindingDevice onFail, code: " + metaResult.getCode() +
                        ", msg: " + metaResult.getMessage());
                hideLoading(context);
                EventTracker.reportPwRequestChangeBindDevice(context, source, metaResult);
                ToastUtil2.showToast(context, R.string.common_try_again);
            }

            @Override
            public void onSuccess(PlayWellUserInfo playWellUserInfo) {
                LogUtil2.e("LoginViewModel", "requestChangeBindingDevice onSuccess");
                hideLoading(context);
                EventTracker.reportPwRequestChangeBindDevice(context, source, new MetaResult(true));
                // Runs after hideLoading, because the restart with CLEAR_TASK removes the activity
                // that owns the loading dialog.
                clearUserAndRestart(context, playWellUserInfo);
            }

            private void hideLoading(Context context) {
                if (context instanceof BaseActivity)
                    ((BaseActivity) context).hideLoadingDialog();
            }
        });
    }

    // ========================= end changing device ================================

    // ======================= static classes =====================
    /**
     * Receives the device id from AegisSDK and queries the account bound to it.
     */
    private static class SmIdCallback implements SMListener {
        /**
         * Activity kept for the account query and for the UI and reports in AccountInfoCallback.
         */
        private final BaseActivity activity;

        /**
         * View model whose callbackLoginResult ends the flow and clears loggingIn.
         */
        private final LoginViewModel loginViewModel;

        /**
         * The caller's callback, passed unchanged to callbackLoginResult.
         */
        private final LoginCallback callback;

        public SmIdCallback(LoginViewModel loginViewModel, BaseActivity activity, LoginCallback callback) {
            this.loginViewModel = loginViewModel;
            this.activity = activity;
            this.callback = callback;
        }

        /**
         * Receives the SM id, stores it on the analytics profile, and starts the PlayWell account
         * query for that id. AccountInfoCallback wraps this object to reach the activity, view
         * model and callback.
         */
        @Override
        public void onFinish(String shuMengId) {
            LogUtil2.d("LoginViewModel", "querySMId onFinish, shuMengId: " + shuMengId);
            RangersAppLogHelper.setProfileSmid(shuMengId);
            LogUtil2.d("LoginViewModel", "queryDeviceAccountInfo...");
            // Continues on the same device id. A null or empty id is passed on as it is.
            PlayWellUserManager.getInstance().queryAccountInfo(activity, shuMengId, new AccountInfoCallback(this));
        }
    }

    /**
     * Final stage of startLogin. It turns PlayWell's account-query answer into a LoginResult2, and
     * each path below calls callbackLoginResult exactly once.
     */
    private static class AccountInfoCallback implements PlayWellUserManager.QueryThirdAccountListener {

        private final SmIdCallback smIdCallback;

        public AccountInfoCallback(SmIdCallback smIdCallback) {
            this.smIdCallback = smIdCallback;
        }

        /**
         * A failed query shows a login-failure toast and ends the flow with a failed result that
         * carries the SDK's code and message.
         */
        @Override
        public void onFail(MetaResult metaResult) {
            LogUtil2.d("LoginViewModel", "queryDeviceAccountInfo onFail, code: " + metaResult.getCode() +
                    ", msg: " + metaResult.getMessage());
            EventReporter.reportQueryDeviceAccountInfoResult(smIdCallback.activity, "login", false,
                    metaResult.getCode(), metaResult.getMessage());
            ToastUtil2.showToast(smIdCallback.activity, R.string.comm_login_fail);
            // report the failure with its code and message to the callback
            LoginResult2 loginResult2 = new LoginResult2(false)
                    .setCode(metaResult.getCode()).setMessage(metaResult.getMessage());
            // callbackLoginResult clears loggingIn, so a failed query does not block later login
            // attempts.
            smIdCallback.loginViewModel.callbackLoginResult(smIdCallback.activity, loginResult2, smIdCallback.callback);
        }

        @Override
        public void onSuccess(PlayWellThirdAccountInfo playWellThirdAccountInfo) {
            LogUtil2.d("LoginViewModel", "queryDeviceAccountInfo onSuccess: " + playWellThirdAccountInfo);
            EventReporter.reportQueryDeviceAccountInfoResult(smIdCallback.activity, "login", true, 0, "");
            // A null answer counts as failure, with no code or message attached.
            if (playWellThirdAccountInfo != null) {
                // Status 3 ends the login as failed and then opens ChangeBindingActivity, so the
                // caller hears of the failure before the new screen starts.
                if (playWellThirdAccountInfo.getStatus() == 3) {
                    LoginResult2 loginResult2 = new LoginResult2(false);
                    smIdCallback.loginViewModel.callbackLoginResult(smIdCallback.activity, loginResult2, smIdCallback.callback);
                    ChangeBindingActivity.start(smIdCallback.activity, false);
                    return;
                }
                // Any other status counts as success. The account type and the account string are
                // copied into the result for the caller to show or act on.
                LoginResult2 loginResult2 = new LoginResult2(true)
                        .setType(playWellThirdAccountInfo.getAccountType()).setSubMessage(playWellThirdAccountInfo.getAccount());
                smIdCallback.loginViewModel.callbackLoginResult(smIdCallback.activity, loginResult2, smIdCallback.callback);
            } else {
                smIdCallback.loginViewModel.callbackLoginResult(smIdCallback.activity, new LoginResult2(false), smIdCallback.callback);
            }
        }
    }

    // ======================= interfaces =====================

    public interface LoginCallback {
        /**
         * Called by prepareLogin once an attempt is accepted, before the flow runs. It is not
         * called when the version, loggingIn or loginSucceeded checks stop the attempt.
         */
        void onLoginStart();

        /**
         * Called only on success paths and by callbackLoginResult. The flag is true after a
         * completed PlayWell login and false when the result comes from the device-account query.
         */
        void onLoginFinished(boolean success, LoginResult2 loginResult2);

        /**
         * The common success-or-failure signal, sent on every completed path of the interactive
         * flows before onLoginFinished.
         */
        void onLoginResult(boolean success);
    }

    /**
     * Deferred start of a login flow that prepareLogin runs after its checks.
     */
    public interface LoginStarter {
        /**
         * Called at most once per accepted attempt: synchronously, or on the main thread after the
         * configured GAID wait.
         */
        void onReady();
    }

}
