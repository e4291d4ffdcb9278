/*
 * Runs Google sign-in for an activity and turns the result into LoginCallback calls. signIn stores
 * the callback statically, signs out of any cached account, then starts the sign-in intent with a
 * fixed request code. The activity must forward onActivityResult to handleSignInResult, which
 * matches that code and reports the id token and account id, or a failure message. Only one
 * callback is held, so a newer signIn replaces the receiver of any pending result.
 */
package com.callevex.base.sdk.login.third;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.callevex.base.sdk.StringResources;
import com.callevex.base.sdk.util.Logger;

/**
 * 登录帮助类
 */

public class GoogleLoginHelper {

    /**
     * Receives the next result handled by handleSignInResult; replaced by each signIn call.
     */
    public static LoginCallback callback;
    /**
     * Reloaded from resources on each signIn and used as the failure message when no account comes
     * back.
     */
    public static String loginFailedTitle = "";

    public static void signIn(Activity activity, String googleClientIdToken, final LoginCallback loginCallback) {
        callback = loginCallback;
        loginFailedTitle = activity.getResources().getString(StringResources.playbase_login_failed_title);
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleClientIdToken)
                .requestEmail()
                .build();
        final GoogleSignInClient client = GoogleSignIn.getClient(activity, googleSignInOptions);
        //每次登录前先退出，再启动登录
        client.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Logger.debug("GoogleLogin", "signOut onComplete, successful: " + task.isSuccessful());
                Intent signInIntent = client.getSignInIntent();
                // Sign-in starts whether or not the sign-out succeeded; this request code must
                // match the one checked in handleSignInResult.
                activity.startActivityForResult(signInIntent, 9511);
            }
        });
    }

    public static void handleSignInResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never examined; the outcome is read entirely from the data Intent.
        if (requestCode == 9511) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    String idToken = account.getIdToken();
                    if (callback != null) {
                        UserInfo2 user = new UserInfo2();
                        user.token = idToken;
                        user.userId = account.getId();
                        callback.onSuccess(user);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(loginFailedTitle);
                    }
                }
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                e.printStackTrace();
                if (callback != null) {
                    // The status text is passed on so callers can search it for status codes such
                    // as the sign-in-cancelled code.
                    callback.onFailure(e.getStatus().toString());
                }
            }
        }
    }

}
