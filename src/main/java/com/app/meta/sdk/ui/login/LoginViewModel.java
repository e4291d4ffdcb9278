/*
 * Drives the SDK login screen: it runs guest, account and Google-then-gmail logins through the
 * user manager, shows error and change-binding dialogs, and builds the clickable privacy agreement
 * text. startLogin goes through waitForGaidAndRun, which sets loggingIn to block repeat taps and
 * may delay the chosen login so the GAID has time to load. Each login listener clears loggingIn
 * and reports completion to the caller's LoginCallback; guest and gmail outcomes and account
 * failures also dispatch a typed LoginResult to the MetaLoginHelper listener. The dialog fields
 * and the change-binding flag are static, so every instance shares them and only one dialog of
 * each kind shows at a time.
 */
package com.app.meta.sdk.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.app.meta.sdk.ColorRes;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.api.common.ErrorTip;
import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.login.MetaLoginConfig;
import com.app.meta.sdk.api.login.MetaLoginHelper;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.meta.webservice.AppMetaCode;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.ToastUtil;
import com.app.meta.sdk.core.util.gaid.GaidUtil;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.dialog.ChangeBindingDialog;
import com.app.meta.sdk.ui.dialog.CommonErrorDialogMedium;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;
import com.callevex.base.sdk.login.third.GoogleLoginHelper;
import com.callevex.base.sdk.login.third.ThirdLoginResultHandler;

import java.util.List;

public class LoginViewModel extends ViewModel {

    /**
     * Checked with isShowing as well as null, so a dialog that closed without going through its
     * listener does not block a new one.
     */
    public static CommonErrorDialogMedium errorDialog;

    public static ChangeBindingDialog changeBindDialog;
    /**
     * Set while a changeDevice request is in flight; both branches of its listener reset it.
     */
    public static boolean changeBindRequesting = false;

    /**
     * True from the accepted tap in waitForGaidAndRun until a login listener, or
     * GoogleLoginCallback's failure path, clears it.
     */
    public boolean loggingIn;

    public static void showChangeBindDialog(@NonNull BaseActivity activity, final String deviceId,
                                            List<PlayWellUserInfo.ExchangeAssetInfo> assetInfos) {
        // A second request while one change-binding dialog is on screen is dropped, along with its
        // asset list.
        if (changeBindDialog != null && changeBindDialog.isShowing()) {
            return;
        }
        changeBindDialog = new ChangeBindingDialog(activity)
                .setAssetInfos(assetInfos)
                .setListener(new SimpleDialogListener() {

                    private void dismissDialog() {
                        changeBindDialog.dismiss();
                        changeBindDialog = null;
                    }

                    @Override
                    public void onLeftClick() {
                        dismissDialog();
                    }

                    @Override
                    public void onRightClick() {
                        dismissDialog();
                        requestChangeBindingDevice(activity, deviceId);
                        MetaLoginHelper.getInstance().getListener().onChangeBindDialogClick(activity);
                    }
                });
        changeBindDialog.show();

        // Reported only when a new dialog was actually created and shown.
        MetaLoginHelper.getInstance().getListener().onChangeBindDialogShow(activity);
    }

    public static void showLoginErrorDialog(@NonNull BaseActivity activity,
                                            @NonNull final String loginType,
                                            @NonNull MetaResult result) {
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }

        int code = result.getCode();
        String message = result.getMessage();

        String title;
        String desc;
        int img = DrawableIds.meta_sdk_login_error_dialog_comm;

        // Codes 5411 and 5404 get fixed texts with the default image; for 5411 the result message
        // is treated as an email and masked into the description.
        if (code == 5411) {
            title = activity.getString(StringRes.meta_sdk_login_failed_pw_title_wrong_account);
            desc = activity.getString(StringRes.meta_sdk_login_failed_pw_5411_desc, maskEmail(message));
        } else if (code == 5404) {
            title = activity.getString(StringRes.meta_sdk_login_failed_meta_5404_title);
            desc = activity.getString(StringRes.meta_sdk_login_failed_meta_5404_desc);
        } else {
            // Any other code needs a block tip; with none, the method returns and no dialog
            // appears.
            ErrorTip errorTip = AppMetaCode.getBlockTip(activity, code);
            if (errorTip == null) {
                return;
            }

            title = errorTip.getTitle();
            desc = errorTip.getDesc();
            // Only this branch replaces the default image.
            img = errorTip.getImageResId();
        }

        errorDialog = new CommonErrorDialogMedium(activity)
                .setTitleText(title)
                .setDesc(desc)
                .setImageRes(img)
                .isShowFeedBack(true)
                .setRight(StringRes.meta_sdk_comm_ok)
                .setListener(new CommonErrorDialogMedium.CommonErrorDialogListener() {

                    private void dismissDialog() {
                        if (errorDialog != null) {
                            errorDialog.dismiss();
                            errorDialog = null;
                        }
                    }

                    @Override
                    public void onClickHelpCenter() {
                        dismissDialog();
                        // code and message are captured from this result, so feedback reports the
                        // failure that opened the dialog.
                        MetaLoginHelper.getInstance().getListener().onFeedbackClick(activity, loginType, code,
                                message);
                    }

                    @Override
                    public void onClose() {
                        dismissDialog();
                    }
                });
        errorDialog.show();
    }

    public static void requestChangeBindingDevice(@NonNull BaseActivity activity, String deviceId) {
        LogUtil.d("LoginViewModel", "requestChangeBindingDevice");

        activity.showLoadingDialog(StringRes.meta_sdk_comm_loading);

        // A repeat call during a request returns here without issuing another changeDevice call.
        if (changeBindRequesting) {
            return;
        }
        changeBindRequesting = true;
        MetaLoginHelper.getInstance().getListener().onRequestChangeBindStart(activity);
        PlayWellUserManager.getInstance().changeDevice(activity, deviceId, new PlayWellUserManager.ChangeDeviceListener() {

            // Takes a Context so the instanceof check decides whether there is a loading dialog to
            // hide.
            private void hideLoading(Context context) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).hideLoadingDialog();
                }
            }

            @Override
            public void onSuccess(PlayWellUserInfo playWellUser) {
                LogUtil.d("LoginViewModel", "requestChangeBindingDevice onSuccess");
                changeBindRequesting = false;
                hideLoading(activity);
                // Success is reported as a new LoginResult tagged "gmail" with code 0 and message
                // "Success", together with the returned user.
                LoginResult changeBindResult = new LoginResult(true);
                changeBindResult.setType("gmail");
                changeBindResult.setCode(0);
                changeBindResult.setMessage("Success");
                MetaLoginHelper.getInstance().getListener().onRequestChangeBindResult(activity, changeBindResult, playWellUser);
            }

            @Override
            public void onFail(MetaResult result) {
                LogUtil.e("LoginViewModel", "requestChangeBindingDevice onFail, result: " + result);
                changeBindRequesting = false;
                hideLoading(activity);
                ToastUtil.show(activity, StringRes.meta_sdk_comm_get_reward_fail);
                // Failure builds the LoginResult from the server result, tags it "gmail" and
                // reports it with a null user after a toast.
                LoginResult changeBindResult = new LoginResult(result);
                changeBindResult.setType("gmail");
                MetaLoginHelper.getInstance().getListener().onRequestChangeBindResult(activity, changeBindResult, null);
            }
        });
    }

    /**
     * Keeps the first half, rounded down, of the part before '@', then four asterisks, then
     * everything from '@' on. For example, with '@' at index 5 the prefix is characters 0 and 1 (5
     * / 2 = 2), so five local characters become two plus "****". With '@' at index 0 or 1 the
     * prefix is empty. Null or empty input comes back unchanged.
     */
    public static String maskEmail(String email) {
        if (email == null || email.isEmpty()) {
            return email;
        }
        int atIndex = email.indexOf('@');
        if (atIndex == -1) return email; // 不合法邮箱，原样返回

        String prefix = email.substring(0, atIndex / 2);
        String suffix = email.substring(atIndex);
        return prefix + "****" + suffix;
    }


    public final void googleLogin(@NonNull BaseActivity activity,
                                  String googleClientId,
                                  LoginCallback callback) {
        LogUtil.d("LoginViewModel", "googleLogin...");

        // Each sign-in gets a new GoogleLoginCallback carrying this view model, the activity and
        // the caller's callback.
        GoogleLoginHelper.signIn(activity, googleClientId, new GoogleLoginCallback(this, activity, callback));
    }

    /**
     * Builds the agreement sentence once and turns three substrings of it into links, each opening
     * its page with a URL from config and notifying the login listener. Each link string must
     * occur in agreeText: otherwise indexOf gives -1 and setSpan rejects the negative start. Only
     * the first occurrence of each is linked.
     */
    public SpannableStringBuilder buildPrivacyAgreementText(Context context, MetaLoginConfig config) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        String agreeText = context.getString(StringRes.meta_sdk_privacy_agree_check);
        builder.append(agreeText);

        // Privacy Policy
        String privacyText = context.getString(StringRes.meta_sdk_privacy_agree_link_privacy_policy);
        int privacyStart = agreeText.indexOf(privacyText);
        int privacyEnd = privacyStart + privacyText.length();

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyPolicyActivity.start(context, config.getPrivacyUrl());
                MetaLoginHelper.getInstance().getListener().enterPrivacyPolicy(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Not calling super sets only the color, so ClickableSpan's default underline is
                // not applied; the other two links do the same.
                ds.setColor(context.getColor(ColorRes.meta_sdk_privacy_link_high_light));
            }
        }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Terms of Use
        String termsText = context.getString(StringRes.meta_sdk_privacy_agree_link_term_of_use);
        int termsStart = agreeText.indexOf(termsText);
        int termsEnd = termsStart + termsText.length();

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                TermOfUseActivity.start(context, config.getTermUsUrl());
                MetaLoginHelper.getInstance().getListener().enterTermsOfUs(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getColor(ColorRes.meta_sdk_privacy_link_high_light));
            }
        }, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Collect User Data
        String userDataText = context.getString(StringRes.meta_sdk_privacy_agree_user_data);
        int dataStart = agreeText.indexOf(userDataText);
        int dataEnd = dataStart + userDataText.length();

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                CollectUserDataActivity.start(context, config.getUserDataUrl());
                MetaLoginHelper.getInstance().getListener().enterCollectUserData(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getColor(ColorRes.meta_sdk_privacy_link_high_light));
            }
        }, dataStart, dataEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9511 is handled, and the same result goes first to the sign-in helper,
        // then to the third-party result handler.
        if (requestCode == 9511) {
            GoogleLoginHelper.handleSignInResult(requestCode, resultCode, data);
            ThirdLoginResultHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public final void dispatchLoginResult(BaseActivity activity, LoginResult loginResult) {
        // The user passed along is read from the user manager at dispatch time, for failures as
        // well as successes.
        MetaLoginHelper.getInstance().getListener().onLoginResult(activity, loginResult,
                PlayWellUserManager.getInstance().getPlayWellUser(activity));
    }

    public final void guestLogin(BaseActivity activity, LoginCallback callback) {
        LogUtil.d("LoginViewModel", "guestLogin...");

        PlayWellUserManager.getInstance().guestLogin(activity, PlayWellUserManager.getInstance().getShuMengId(activity),
                new PlayWellUserManager.LoginListener() {

                    @Override
                    public void onSuccess(PlayWellUserInfo playWellUser) {
                        LogUtil.d("LoginViewModel", "PlayWellUserManager guestLogin onSuccess, playWellUserInfo: " + playWellUser);
                        // Cleared before the callbacks so a caller reacting to onComplete can
                        // start another login.
                        loggingIn = false;

                        LoginResult result = new LoginResult(true).setType("guest");
                        if (callback != null) {
                            callback.onComplete(true);
                            callback.onResult(result);
                        }
                        dispatchLoginResult(activity, result);
                    }

                    @Override
                    public void onFail(LoginResult result) {
                        LogUtil.e("LoginViewModel", "guestLogin onFail, result: " + result);
                        loggingIn = false;
                        if (callback != null) {
                            callback.onComplete(false);
                        }
                        dispatchLoginResult(activity, result.setType("guest"));
                        // The result is dispatched before the dialog opens; a code with no block
                        // tip still dispatches but shows nothing.
                        showLoginErrorDialog(activity, "guest", result);
                    }
                });
    }

    /**
     * The deferred login step that waitForGaidAndRun runs either at once or after the delay.
     */
    public interface LoginAction {

        void run();
    }

    public final void waitForGaidAndRun(BaseActivity activity, LoginCallback callback, LoginAction action) {
        //防止多次点击登录
        if (loggingIn) {
            LogUtil.e("LoginViewModel", "is Logging In, please wait...");
            return;
        }
        // The callback must be non-null here, unlike in the login listeners; a tap rejected by the
        // guard above gets no onStart.
        callback.onStart();
        loggingIn = true;

        String gaid = GaidUtil.getGaid(activity);
        LogUtil.d("LoginViewModel", "Gaid: " + gaid);

        final long gaidWaitTime;
        // A null or empty GAID delays the action by 3000 ms on the main looper; the action then
        // runs whether or not the GAID has arrived, since it is not read again.
        if (TextUtils.isEmpty(gaid)) {
            gaidWaitTime = 3000L;
            LogUtil.d("LoginViewModel", "waitGaidTime: " + gaidWaitTime);
        } else {
            gaidWaitTime = 0;
        }

        if (gaidWaitTime > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    action.run();
                }
            }, gaidWaitTime);
        } else {
            // With a GAID already present the action runs synchronously on the calling thread.
            action.run();
        }
    }

    public final void accountLogin(@NonNull BaseActivity activity, String inputText, LoginCallback callback) {
        LogUtil.d("LoginViewModel", "accountLogin...");

        PlayWellUserManager.getInstance().accountLogin(activity, inputText, new PlayWellUserManager.LoginListener() {
            @Override
            public void onSuccess(PlayWellUserInfo playWellUser) {
                LogUtil.d("LoginViewModel", "PlayWellUserManager accountLogin onSuccess, playWellUserInfo: " + playWellUser);
                // Account success only notifies the callback, with a plain MetaResult rather than
                // a typed LoginResult, and dispatches nothing to the login listener.
                loggingIn = false;

                if (callback != null) {
                    callback.onComplete(true);
                    callback.onResult(new MetaResult(true));
                }
            }

            @Override
            public void onFail(LoginResult result) {
                LogUtil.e("LoginViewModel", "accountLogin onFail, result: " + result);
                loggingIn = false;
                if (callback != null) {
                    callback.onComplete(false);
                }
                dispatchLoginResult(activity, result.setType("account"));

                // Code 5402 shows a toast instead of the error dialog; either way the result was
                // dispatched first.
                if (result.getCode() == 5402) {
                    ToastUtil.show(activity, StringRes.meta_sdk_login_via_account_not_exist);
                } else {
                    showLoginErrorDialog(activity, "account", result);
                }
            }
        });
    }

    public void startLogin(@NonNull BaseActivity activity,
                           String type,
                           String googleClientId,
                           String account,
                           LoginCallback callback) {
        LogUtil.d("LoginViewModel", "startLogin, type: " + type + ", account: " + account);

        waitForGaidAndRun(activity, callback, new LoginAction() {

            @Override
            public void run() {
                // Any type other than "guest" or "account" falls through to Google login; a null
                // type throws in the switch, after loggingIn has been set.
                switch (type) {
                    case "guest":
                        guestLogin(activity, callback);
                        break;

                    case "account":
                        accountLogin(activity, account, callback);
                        break;

                    default:
                        googleLogin(activity, googleClientId, callback);
                        break;
                }
            }
        });
    }

    /**
     * onStart comes once an attempt passes the guard, then onComplete with the outcome; onResult
     * is called only on success, after onComplete.
     */
    public interface LoginCallback {

        void onStart();

        void onResult(MetaResult result);

        void onComplete(boolean success);
    }
}
