/*
 * Runs the login screen, where a privacy checkbox and linked policy text gate a login button.
 * Login then passes through the view model's privacy-agreement check and an optional
 * advertising-ID (GAID) step before the view model signs the user in. A click flows from
 * initView's listener to checkPrivacyAgreement, then checkGaidThenLogin, then startLogin. The GAID
 * branch may detour through a dialog and the system ads settings, and resumes in onResume through
 * pendingGaidCheck. Login callbacks swap the button and progress bar through loginProgressHelper,
 * show an alternative-ways popup on failure, and open the home screen on success, including
 * success reported by the more-ways screen through loginLauncher.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.meta.sdk.core.util.gaid.GaidUtil;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteFlags;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.IntentUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginMoreWayActivity;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginPopup;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginResult2;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginViewModel;
import com.pritedor.step.money.water.sweat.now.tracker.widget.SwitchableViews;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ToastHelper;
import com.pritedor.step.money.water.sweat.now.tracker.widget.UserNoticeDialog;
import com.callevex.base.sdk.login.third.GoogleLoginHelper;

/**
 * 用户登录页面，含隐私条款选择。
 */
public class UserLoginActivity extends BaseActivity {

    @BindView(R.id.rootView) View mRootView;
    @BindView(R.id.privacy_select) ImageView mPrivacySelect;
    @BindView(R.id.privacy_value) TextView mPrivacyValue;
    @BindView(R.id.login_start) TextView mLogin;
    @BindView(R.id.login_progress_start) ContentLoadingProgressBar mLoginProgress;


    /**
     * Checkbox state; starts true to match the selected icon set in initView, and is flipped on
     * each tap together with privacyAgreed.
     */
    public boolean privacyChecked = true;
    /** 用户选择是否同意隐私条款 **/
    public boolean privacyAgreed = true;

    /**
     * Created in initData; every login path goes through this view model together with
     * loginCallback.
     */
    public LoginViewModel loginViewModel;
    public LoginViewModel.LoginCallback loginCallback;
    public LoginPopup.LoginTypeCallback loginTypeListener;
    /**
     * Switches between the login button (first view) and its progress bar (second view); it is
     * built at the end of initView, which runs before any callback can use it.
     */
    public SwitchableViews loginProgressHelper;
    /**
     * Registered in initData during onCreate, since androidx requires result launchers to be
     * registered before the activity is started.
     */
    public ActivityResultLauncher<Intent> loginLauncher;
    /**
     * 限制广告跟踪时，引导用户开启 GAID 的对话框
     */
    public UserNoticeDialog gaidDialog;
    /**
     * Set only when the ads settings screen was opened from the GAID dialog; onResume reads it
     * once and then clears it.
     */
    public boolean pendingGaidCheck;

    /**
     * 启动流程。
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        // NEW_TASK lets callers start this screen from a non-activity context such as the
        // application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTransparentStatusBar();
        setContentView(R.layout.activity_user_login);
        // initView must run before initData: it binds the views and creates loginProgressHelper,
        // which the login callbacks use.
        initView();
        initData();
        // 界面展示日志
        EventReporter.reportStartPageView(getApplicationContext());
        //请求通知权限
        requestNotificationPermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 交给第三方登录处理返回结果
        GoogleLoginHelper.handleSignInResult(requestCode, resultCode, data);
    }

    /**
     * 通知栏申请
     */
    public final void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request, and it is also skipped once granted; the request code is 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,new  String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
            }
        }
    }



    /** GAID 引导界面 **/
    public final void showGaidDialog() {
        // This guard keeps at most one dialog; every dismissal path nulls the field so the dialog
        // can be shown again on a later attempt.
        if (gaidDialog != null) {
            return;
        }
        gaidDialog = new UserNoticeDialog(this);
        gaidDialog.setTitleRes(R.string.gaid_dialog_title);
        gaidDialog.setTextRes(R.string.gaid_dialog_desc);
        gaidDialog.setAgreeRes(R.string.common_go);
        gaidDialog.setImageRes(R.drawable.ic_login_gaid);
        gaidDialog.setListener(new UserNoticeDialog.UserNoticeListener() {
            @Override
            public void onAgree() {
                // 跳转系统广告设置界面，开启权限
                if (IntentUtil2.openAdsPrivacySettings(UserLoginActivity.this).isSuccess()) {
                    // Login is deferred until the user comes back, when onResume re-checks ad
                    // tracking before logging in.
                    pendingGaidCheck = true;
                    if (gaidDialog != null) {
                        gaidDialog.dismiss();
                        gaidDialog = null;
                    }
                } else {
                    // The settings screen could not be opened, so the dialog is dropped and login
                    // proceeds without a GAID.
                    if (gaidDialog != null) {
                        gaidDialog.dismiss();
                        gaidDialog = null;
                    }
                    startLogin();
                }
            }

            @Override
            public void close() {
                // Closing only dismisses the dialog; no login starts, and the user must press the
                // button again.
                if (gaidDialog != null) {
                    gaidDialog.dismiss();
                    gaidDialog = null;
                }
            }
        });
        gaidDialog.show();
        EventReporter.showCollectGaid(this);
    }

    /** 获取 GAID **/
    public final void checkGaidThenLogin() {
        // A missing or disabled remote flag skips the GAID step entirely.
        RemoteFlags flags = RemoteConfigHelper.getInstance().getLoginOpenGaid();
        LogUtil2.debug(tag, "LoginOpenGaid: " + flags);
        if (flags == null || !flags.isEnabled()) {
            startLogin();
            return;
        }
        final String gaid = GaidUtil.getGaid(this);
        LogUtil2.debug(tag, "gaid: " + gaid);
        // An empty GAID with ad tracking limited shows the guidance dialog. An empty GAID without
        // the limit, or any non-empty GAID, logs in directly. For example, flag enabled, GAID
        // empty and limited true leads to showGaidDialog.
        if (TextUtils.isEmpty(gaid)) {
            GaidUtil.isLimitAdTrackingEnabled(this, new GaidUtil.OnGaidLimitEnableListener() {
                @Override
                public void onFinish(boolean limitAdTrackingEnabled) {
                    LogUtil2.debug(tag , "isLimitAdTrackingEnabled: " + limitAdTrackingEnabled);
                    if (limitAdTrackingEnabled) {
                        showGaidDialog();
                    } else {
                        startLogin();
                    }
                }
            });
        } else {
            startLogin();
        }
    }

    /** 隐私政策与使用条款文字 **/
    public final void setupPrivacyText() {
        String termStr = getResources().getString(R.string.splash_privacy_user_data);
        String privacy = getResources().getString(R.string.splash_privacy);
        String terms = getResources().getString(R.string.splash_terms);
        // Both phrases must occur inside the full sentence, or indexOf returns -1 and setSpan
        // throws. For example, a 14-character privacy phrase found at index 9 gives the range 9 to
        // 23.
        int privacyStart = termStr.indexOf(privacy);
        int privacyEnd = privacyStart + privacy.length();
        int termsStart = termStr.indexOf(terms);
        int termsEnd = termsStart + terms.length();
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(termStr);
        //隐私政策
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyPolicyActivity.start(UserLoginActivity.this);
            }
        };
        // Each link gets a click span and a color span over the same range.
        span.setSpan(privacyClickSpan, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.privacy_term)), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan termsClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                TermOfUseActivity.start(UserLoginActivity.this);
            }
        };
        span.setSpan(termsClickSpan, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.privacy_term)), termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mPrivacyValue.setText(span);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        mPrivacyValue.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void startLogin() {
        //监控登录按钮
        EventReporter.reportStartPageClick(getApplicationContext());
        // Every login start funnels through here: from the GAID checks, the dialog fallback and
        // onResume.
        loginViewModel.startLogin(this, loginCallback);
    }

    /**
     * 初始加载
     */
    public final void initData(){
        // ViewModelProvider returns the same view model for this activity across configuration
        // changes.
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        loginCallback = new LoginViewModel.LoginCallback() {
            @Override
            public void onLoginStart() {
                // The button is hidden and the progress bar shown while a login runs.
                loginProgressHelper.showSecond();
            }

            @Override
            public void onLoginFinished(boolean success, LoginResult2 result) {
                LogUtil2.debug(tag, "login onFinish: " + result);
                // Success opens the home screen. On failure, the popup appears only when the
                // result asks for other ways.
                if (success) {
                    EventReporter.reportBiLoginSuccess(UserLoginActivity.this);
                    HomeActivity.start(UserLoginActivity.this);
                } else {
                    if (result.needShowOtherWays()) {
                        // A failed gmail login passes false and the result's sub-message to the
                        // popup; any other type passes true and an empty message.
                        if (result.getType().equals("gmail")) {
                            LoginPopup.show(UserLoginActivity.this, mRootView, false, result.getSubMessage(), loginTypeListener);
                        } else {
                            LoginPopup.show(UserLoginActivity.this, mRootView, true, "", loginTypeListener);
                        }

                    }
                }
            }

            @Override
            public void onLoginResult(boolean success) {
                if (!success) {
                    // A failed result restores the login button so the user can retry.
                    loginProgressHelper.showFirst();
                }
            }
        };
        loginTypeListener = new LoginPopup.LoginTypeCallback() {
            @Override
            public void onLoginTypeSelected(String loginType) {
                // Only "guest" and "gmail" start a login; any other type is ignored.
                if (loginType.equals("guest")) {
                    loginViewModel.guestLogin3(UserLoginActivity.this, loginCallback);
                } else {
                    if (loginType.equals("gmail")) {
                        loginViewModel.googleLogin(UserLoginActivity.this, loginCallback);
                    }
                }
            }

            @Override
            public void onMoreWaysClicked(boolean showGuest) {
                Intent intent = new Intent(UserLoginActivity.this, LoginMoreWayActivity.class);
                intent.putExtra("show_guest", showGuest);
                // The more-ways screen's outcome arrives in loginLauncher's callback; meanwhile
                // the login button is restored.
                loginLauncher.launch(intent);
                loginProgressHelper.showFirst();
            }
        };
        loginLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        //处理launcher的回调
                        if (result.getResultCode() == RESULT_OK) {
                            // RESULT_OK shows the progress bar; only a true login_result extra
                            // goes on to the home screen.
                            loginProgressHelper.showSecond();
                            Intent data = result.getData();
                            if (data != null && data.getBooleanExtra("login_result", false)) {
                                HomeActivity.start(UserLoginActivity.this);
                            }
                        }
                    }
                });
    }

    public final void initView(){
        // Binding comes first, because every @BindView field is null until this call.
        ButterKnife.bind(this);
        // Matches privacyChecked's initial value of true.
        mPrivacySelect.setSelected(true);
        mPrivacySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap updates the icon and keeps privacyAgreed equal to privacyChecked.
                privacyChecked = !privacyChecked;
                mPrivacySelect.setSelected(privacyChecked);
                //更新privacyAgreed
                privacyAgreed = privacyChecked;
            }
        });
        setupPrivacyText();
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.reportBiLoginStart(UserLoginActivity.this);
                // 是否同意隐私协议
                if (!privacyAgreed) {
                    // Without agreement, the click ends with this toast and no login starts.
                    ToastHelper.getInstance().show(
                            Toast.makeText(UserLoginActivity.this, R.string.splash_privacy_tip, Toast.LENGTH_SHORT));
                    return;
                }
                //隐私弹窗后，回调
                loginViewModel.checkPrivacyAgreement(UserLoginActivity.this, new UserNoticeDialog.UserNoticeListener() {
                    @Override
                    public void onAgree() {
                        // Only agreement continues to the GAID check; closing the privacy dialog
                        // abandons this attempt.
                        checkGaidThenLogin();
                    }

                    @Override
                    public void close() {

                    }
                });


            }
        });
        loginProgressHelper = new SwitchableViews(mLogin, mLoginProgress);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after returning from the ads settings screen. Login continues, and GAID collection
        // is reported, only if ad tracking is no longer limited.
        if (pendingGaidCheck) {
            GaidUtil.isLimitAdTrackingEnabled(this, new GaidUtil.OnGaidLimitEnableListener() {
                @Override
                public void onFinish(boolean limitAdTrackingEnabled) {
                    LogUtil2.debug(tag , "isLimitAdTrackingEnabled: " + limitAdTrackingEnabled);
                    if (!limitAdTrackingEnabled) {
                        // Login touches views, so it is posted to the UI thread from the listener.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startLogin();
                                EventReporter.reportGaidCollectSuccess(UserLoginActivity.this);
                            }
                        });
                    }
                }
            });
        }
        // Cleared on every resume, so the check runs once per trip to settings; if tracking is
        // still limited, the user simply stays on this screen.
        pendingGaidCheck = false;
    }

}
