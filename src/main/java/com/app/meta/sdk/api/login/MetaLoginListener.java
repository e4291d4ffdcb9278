/*
 * Callback contract through which the login UI reports user steps and outcomes to the host app;
 * MetaLoginHelper.getListener returns the registered implementation or a no-op default. Most
 * callbacks get only a Context. The login and change-bind result callbacks also receive an
 * Activity, a LoginResult and a PlayWellUserInfo.
 */
package com.app.meta.sdk.api.login;

import android.app.Activity;
import android.content.Context;

import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.ui.login.LoginResult;

public interface MetaLoginListener {

    void disagreePrivacy(Context context);

    void enterCollectUserData(Context context);

    void enterLoginPage(Context context);

    void enterMoreWay(Context context);

    void enterPrivacyPolicy(Context context);

    void enterTermsOfUs(Context context);

    void onClickAccountLogin(Context context);

    void onClickGAIDLimitDialog(Context context);

    void onClickGoogleLogin(Context context);

    void onClickGuestLogin(Context context);

    void onCloseGAIDLimitDialog(Context context);

    void onFeedbackClick(Context context, String reChannel, int adId, String adTitle);

    /**
     * Receives an Activity rather than a Context, so the handler can work with that screen
     * directly.
     */
    void onLoginResult(Activity activity, LoginResult result, PlayWellUserInfo userInfo);

    void onShowGAIDLimitDialog(Context context);

    void onThirdLoginFail(Context context, String type, String typeString);

    void onThirdLoginSuccess(Context context, String type);

    void onChangeBindDialogShow(Context context);

    void onChangeBindDialogClick(Context context);

    void onRequestChangeBindStart(Context context);

    void onRequestChangeBindResult(Activity activity, LoginResult result, PlayWellUserInfo userInfo);
}
