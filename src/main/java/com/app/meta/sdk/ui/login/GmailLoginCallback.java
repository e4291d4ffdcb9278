/*
 * Handles the outcome of the server-side gmail login that GoogleLoginCallback starts after the
 * Google sign-in step, and reaches the view model, activity and caller callback through that
 * object's fields. Success and failure both clear loggingIn, notify the optional
 * LoginViewModel.LoginCallback and dispatch a result tagged "gmail" to the login listener.
 * Failures then also open a dialog.
 */
package com.app.meta.sdk.ui.login;

import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.util.LogUtil;

public class GmailLoginCallback implements PlayWellUserManager.LoginListener {

    public final GoogleLoginCallback googleLoginCallback;

    public GmailLoginCallback(GoogleLoginCallback googleLoginCallback) {
        this.googleLoginCallback = googleLoginCallback;
    }

    @Override
    public void onSuccess(PlayWellUserInfo playWellUser) {
        LogUtil.d("LoginViewModel", "PlayWellUserManager gmailLogin onSuccess, playWellUserInfo: " + playWellUser);
        // Cleared before any callback runs, so a caller reacting to onComplete can start another
        // login.
        googleLoginCallback.loginViewModel.loggingIn = false;

        LoginResult result = new LoginResult(true).setType("gmail");
        if (googleLoginCallback.callback != null) {
            googleLoginCallback.callback.onComplete(true);
            googleLoginCallback.callback.onResult(result);
        }
        googleLoginCallback.loginViewModel.dispatchLoginResult(googleLoginCallback.activity, result);
    }

    @Override
    public void onFail(LoginResult result) {
        LogUtil.e("LoginViewModel", "gmailLogin onFail, result: " + result);
        googleLoginCallback.loginViewModel.loggingIn = false;
        if (googleLoginCallback.callback != null) {
            googleLoginCallback.callback.onComplete(false);
        }
        googleLoginCallback.loginViewModel.dispatchLoginResult(googleLoginCallback.activity, result.setType("gmail"));

        int code = result.getCode();
        String message = result.getMessage();
        // Code 5413 opens the change-binding dialog instead of the error dialog, passing the
        // result message as its deviceId argument.
        if (code == 5413) {
            LoginViewModel.showChangeBindDialog(googleLoginCallback.activity, message, result.getExchangeAssetInfoList());
        } else {
            LoginViewModel.showLoginErrorDialog(googleLoginCallback.activity, "gmail", result);
        }
    }
}
