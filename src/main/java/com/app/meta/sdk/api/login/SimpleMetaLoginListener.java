/*
 * No-op implementation of MetaLoginListener in which every method body is empty. MetaLoginHelper
 * returns one as the fallback when no listener is registered. Host code can extend it and override
 * only the callbacks it needs. Any event reported while only this default is in place is dropped,
 * not queued for a later listener.
 */
package com.app.meta.sdk.api.login;

import android.app.Activity;
import android.content.Context;

import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.ui.login.LoginResult;

/**
 * A method added to MetaLoginListener needs an empty override here as well, or this class stops
 * compiling and the helper loses its fallback.
 */
public class SimpleMetaLoginListener implements MetaLoginListener {
    @Override
    public void disagreePrivacy(Context context) {

    }

    @Override
    public void enterCollectUserData(Context context) {

    }

    @Override
    public void enterLoginPage(Context context) {

    }

    @Override
    public void enterMoreWay(Context context) {

    }

    @Override
    public void enterPrivacyPolicy(Context context) {

    }

    @Override
    public void enterTermsOfUs(Context context) {

    }

    @Override
    public void onClickAccountLogin(Context context) {

    }

    @Override
    public void onClickGAIDLimitDialog(Context context) {

    }

    @Override
    public void onClickGoogleLogin(Context context) {

    }

    @Override
    public void onClickGuestLogin(Context context) {

    }

    @Override
    public void onCloseGAIDLimitDialog(Context context) {

    }

    @Override
    public void onFeedbackClick(Context context, String reChannel, int adId, String adTitle) {

    }

    /**
     * A login result reaching this default is discarded, so a real listener must be set before
     * startLogin for the result to be handled.
     */
    @Override
    public void onLoginResult(Activity activity, LoginResult result, PlayWellUserInfo userInfo) {
    }

    @Override
    public void onRequestChangeBindResult(Activity activity, LoginResult result, PlayWellUserInfo userInfo) {

    }

    @Override
    public void onThirdLoginFail(Context context, String type, String typeString) {

    }

    @Override
    public void onThirdLoginSuccess(Context context, String type) {

    }

    @Override
    public void onChangeBindDialogShow(Context context) {

    }

    @Override
    public void onChangeBindDialogClick(Context context) {

    }

    @Override
    public void onRequestChangeBindStart(Context context) {

    }

    @Override
    public void onShowGAIDLimitDialog(Context context) {

    }
}
