/*
 * Handles the result of the Google sign-in step that LoginViewModel.googleLogin starts. On success
 * it reports the third-party login and hands the returned token to the user manager's gmailLogin,
 * whose outcome goes to a GmailLoginCallback built on this object. On failure the flow ends here:
 * a toast, loggingIn cleared, completion with false and a third-party failure report.
 */
package com.app.meta.sdk.ui.login;

import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.api.login.MetaLoginHelper;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.ToastUtil;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.callevex.base.sdk.login.third.LoginCallback;
import com.callevex.base.sdk.login.third.UserInfo2;

public class GoogleLoginCallback implements LoginCallback {

    /**
     * These fields are public so GmailLoginCallback can use them later; callback may be null.
     */
    public final LoginViewModel loginViewModel;
    public final BaseActivity activity;
    public final LoginViewModel.LoginCallback callback;

    public GoogleLoginCallback(LoginViewModel loginViewModel,
                               BaseActivity activity,
                               LoginViewModel.LoginCallback callback) {
        this.loginViewModel = loginViewModel;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(UserInfo2 userInfo) {
        LogUtil.d("LoginViewModel", "googleLogin onSuccess: " + userInfo);
        MetaLoginHelper.getInstance().getListener().onThirdLoginSuccess(activity, "gmail");
        // loggingIn stays true on this path until GmailLoginCallback receives the gmailLogin
        // outcome.
        PlayWellUserManager.getInstance().gmailLogin(activity, PlayWellUserManager.getInstance().getShuMengId(activity),
                userInfo.token, "", new GmailLoginCallback(this));
    }

    @Override
    public void onFailure(String error) {
        LogUtil.e("LoginViewModel", "googleLogin onFailed: " + error);

        int tipsId;
        // The toast is chosen by substring: "12501" gets its own tip, "Login failed" the
        // unknown-error tip, and any other text, including an empty one, the network tip.
        if (error.contains("12501")) {
            tipsId = StringRes.meta_sdk_google_login_fail_tips_12501;
        } else if (error.contains("Login failed")) {
            tipsId = StringRes.meta_sdk_google_login_fail_tips_unknow;
        } else {
            tipsId = StringRes.meta_sdk_google_login_fail_tips_network;
        }

        ToastUtil.show(activity, tipsId);
        loginViewModel.loggingIn = false;
        if (callback != null) {
            callback.onComplete(false);
        }
        MetaLoginHelper.getInstance().getListener().onThirdLoginFail(activity, "gmail", error);
    }
}
