/*
 * Shows a full-width login sheet at the bottom of the screen with one button that starts Google
 * sign-in. The dialog dismisses itself as soon as the button is clicked. After that, the sign-in
 * and account-binding callbacks work only through the application context and AppContext, not
 * through this dialog's views. A successful sign-in shows a progress dialog and binds the account
 * through LoginViewModel. The binding outcome, or a sign-in failure, is shown as a toast and
 * passed to the success or failure listener. Those listeners are read when the callback fires, are
 * called with a null view, and are not posted to the main thread.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager.LoginType;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginViewModel;
import com.pritedor.step.money.water.sweat.now.tracker.widget.BaseDialog2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ProgressDialog;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ToastHelper;
import com.callevex.base.sdk.login.third.GoogleLoginHelper;
import com.callevex.base.sdk.login.third.LoginCallback;
import com.callevex.base.sdk.login.third.UserInfo2;

public class WithdrawLoginDialog extends BaseDialog2 {
    private final String tag = "WithdrawLoginDialog";
    /**
     * Created on the main thread after sign-in succeeds and dismissed by either binding callback.
     * It uses AppContext because this dialog is already gone by then.
     */
    private ProgressDialog loadingDialog;
    /**
     * Optional; each is null-checked before use, so leaving one unset simply skips it.
     */
    private View.OnClickListener successListener;
    private View.OnClickListener failureListener;
    private Activity activity;

    private Context appContext;

    /**
     * The context must be an Activity, because sign-in needs it; any other context fails the cast.
     * The application context is kept for event reports made after the dialog closes.
     */
    public WithdrawLoginDialog(Context context) {
        super(context, R.style.TransparentDialogStyle);
        activity = (Activity) context;
        appContext = context.getApplicationContext();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Clearing the decor padding and using MATCH_PARENT with BOTTOM gravity makes the window
        // span the full width along the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_withdraw_login);
        setupLoginButton();
        setCancelable(true);
    }

    @Override
    public void show() {
        super.show();
        // Reported on every show, including repeated shows of the same instance.
        EventReporter.reportGooglePopupShow(appContext);
    }

    public void setupLoginButton() {
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // report
                EventReporter.reportStartPageClick(appContext);
                // Captured at click time and passed to the failure report, so the report can
                // account for how long sign-in took.
                final long startTime = System.currentTimeMillis();
                GoogleLoginHelper.signIn(activity, "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com", new LoginCallback() {
                    @Override
                    public void onSuccess(UserInfo2 userInfo) {
                        LogUtil2.log(tag, "googleLogin onSuccess");
                        HandlerUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog = new ProgressDialog(AppContext.get());
                                loadingDialog.show();
                            }
                        });
                        // Runs in the callback itself, not on the main thread, so it can start
                        // before the progress dialog has actually been shown.
                        LoginViewModel.bindGoogleAccount(getContext(), userInfo, new RichoxCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean info) {
                                HandlerUtil.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        ToastHelper.getInstance().show(Toast.makeText(AppContext.get(), R.string.bind_success, Toast.LENGTH_SHORT));
                                    }
                                });
                                // Called directly in the callback, not posted to the main thread,
                                // so it may run before the progress dialog is dismissed and the
                                // toast is shown.
                                if (successListener != null) {
                                    successListener.onClick(null);
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                HandlerUtil.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        // Error codes 3109 and 3110 get the bind-failure message;
                                        // every other code gets the generic login-failure message.
                                        if (code == 3109 || code == 3110) {
                                            ToastHelper.getInstance().show(Toast.makeText(AppContext.get(), R.string.bind_account_failed, Toast.LENGTH_SHORT));
                                        } else {
                                            ToastHelper.getInstance().show(Toast.makeText(AppContext.get(), R.string.login_failed, Toast.LENGTH_SHORT));
                                        }
                                    }
                                });
                                if (failureListener != null) {
                                    failureListener.onClick(null);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String errMsg) {
                        HandlerUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.getInstance().show(Toast.makeText(AppContext.get(), R.string.login_failed, Toast.LENGTH_SHORT));
                            }
                        });
                        // report
                        EventReporter.reportLogin(appContext, LoginType.Google, false, -999, errMsg, startTime);
                        if (failureListener != null) {
                            failureListener.onClick(null);
                        }
                    }
                });
                // Runs right after sign-in starts, before any result arrives. The callbacks above
                // therefore use only AppContext, appContext and the listeners.
                WithdrawLoginDialog.this.dismiss();
            }
        });
    }

    public void setSuccessListener(View.OnClickListener listener) {
        this.successListener = listener;
    }

    public void setFailureListener(View.OnClickListener listener) {
        this.failureListener = listener;
    }
}
