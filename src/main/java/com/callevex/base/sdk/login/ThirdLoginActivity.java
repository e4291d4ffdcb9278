/*
 * Hosts a Google sign-in flow started with a serialized LoginParam in its Intent. On creation it
 * either starts sign-in at once or, when the param carries a guide tip, first shows a bind-account
 * dialog. That dialog's right button starts sign-in and its close button reports a cancel. The
 * Google result returns through onActivityResult into GoogleLoginHelper, which calls the
 * LoginCallback given in startGoogleLogin. That callback ends the activity and reports success,
 * cancel or failure to the ThirdLoginManager listeners.
 */
package com.callevex.base.sdk.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.callevex.base.sdk.AccountStringResources;
import com.callevex.base.sdk.LayoutResources;
import com.callevex.base.sdk.StringResources;
import com.callevex.base.sdk.activity.BaseActivity;
import com.callevex.base.sdk.dialog.ImageTextDialog;
import com.callevex.base.sdk.dialog.listener.DialogListener2;
import com.callevex.base.sdk.login.model.LoginType;
import com.callevex.base.sdk.login.third.GoogleLoginHelper;
import com.callevex.base.sdk.login.third.LoginCallback;
import com.callevex.base.sdk.login.third.UserInfo2;
import com.callevex.base.sdk.util.Logger;

public class ThirdLoginActivity extends BaseActivity {

    public ImageTextDialog loginDialog;
    public ThirdLoginManager.LoginParam loginParam;
    /**
     * Set when sign-in is launched and cleared in onLoginFinished; while it is true
     * startGoogleLogin returns early, for example on a second tap of the dialog's right button.
     */
    public boolean loggingIn;
    /**
     * Start of the current attempt; reported durations are result time minus this, e.g. 4500 -
     * 1000 = 3500 ms.
     */
    public long loginStartTime;

    @Override
    public void finish() {
        // The dialog is dismissed first so it is not left showing over a finishing activity.
        dismissDialog();
        super.finish();
    }

    /**
     * Both callback paths call this before notifying listeners, so listeners run with the flag
     * cleared and the activity already finishing.
     */
    public final void onLoginFinished() {
        loggingIn = false;
        hideLoadingDialog();
        finish();
    }

    public final void showBindAccountDialog(String message) {
        loginDialog = new ImageTextDialog(this)
                .setTitleRes(StringResources.playbase_third_login_title)
                .setImageRes(AccountStringResources.playbase_bind_account_google)
                .setImageHeight(80)
                .setMessage(message)
                .setRightText(StringResources.playbase_login_via_google)
                .setCloseVisible(true)
                .setListener(new DialogListener2() {
                    @Override
                    public void onCloseClick() {
                        dismissDialog();
                        finish();
                        ThirdLoginManager.getInstance().notifyLoginCancel(LoginType.Google, loginParam);
                    }

                    @Override
                    public void onRightClick() {
                        startGoogleLogin();
                    }
                });
        loginDialog.show();
    }

    public final void dismissDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleLoginHelper.handleSignInResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        dismissDialog();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.playbase_activity_third_login);
        // Without a LoginParam there is no client id or guide tip, so the activity closes at once
        // without notifying any listener.
        loginParam = (ThirdLoginManager.LoginParam) getIntent().getSerializableExtra(ThirdLoginManager.EXTRA_LOGIN_PARAM);
        if (loginParam == null) {
            finish();
            return;
        }
        startLoginOrShowGuide();
    }

    public final void startLoginOrShowGuide() {
        String guideTip = loginParam.getGuideDialogTip();
        // A null or empty tip skips the guide dialog and goes straight to Google sign-in.
        if (TextUtils.isEmpty(guideTip)) {
            startGoogleLogin();
        } else {
            showBindAccountDialog(guideTip);
        }
    }

    public final void startGoogleLogin() {
        if (loggingIn) {
            Logger.warn(tag, "is Logging In, please wait...");
            return;
        }
        ThirdLoginManager.getInstance().notifyLoginStart(LoginType.Google, loginParam);
        showLoadingDialog(StringResources.playbase_login_ing, true);
        loggingIn = true;
        loginStartTime = System.currentTimeMillis();
        GoogleLoginHelper.signIn(this, loginParam.getGoogleServerClientId(), new LoginCallback() {
            @Override
            public void onSuccess(UserInfo2 userInfo) {
                Logger.debug(tag, "googleLogin onSuccess, userId: " + (userInfo != null ? userInfo.userId : null));
                onLoginFinished();
                ThirdLoginManager.getInstance().notifyLoginSuccess(LoginType.Google, loginParam, userInfo,
                        System.currentTimeMillis() - loginStartTime);
            }

            @Override
            public void onFailure(String message) {
                onLoginFinished();
                // A cancel is recognized by the digits of SIGN_IN_CANCELLED appearing anywhere in
                // the message, which the helper builds from the ApiException status text; any
                // other message, including null, is reported as a failure with code -1.
                boolean isCancel = message != null && message.contains(String.valueOf(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
                if (isCancel) {
                    ThirdLoginManager.getInstance().notifyLoginCancel(LoginType.Google, loginParam);
                } else {
                    ThirdLoginManager.getInstance().notifyLoginFailed(LoginType.Google, loginParam, -1,
                            message, System.currentTimeMillis() - loginStartTime);
                }
            }
        });
    }
}
