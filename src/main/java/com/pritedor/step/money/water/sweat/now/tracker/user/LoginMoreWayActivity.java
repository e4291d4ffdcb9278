/*
 * Login options page offering Google, guest and typed-account login, all routed through one
 * LoginViewModel with a single shared LoginCallback. onCreate runs initView before initViewModel;
 * this works because the click handlers read loginViewModel and loginListener only when clicked.
 * While a login runs, loadingHelper.showSecond is called, and on failure showFirst. On success the
 * page returns RESULT_OK with "login_result" set to true and finishes. Activity results are
 * forwarded unchanged to loginViewModel.onThirdPartyResult.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

import com.app.meta.sdk.api.user.playwell.PlayWellUserManager.LoginType;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.ViewModelProvider;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.NavigationView;
import com.pritedor.step.money.water.sweat.now.tracker.widget.SwitchableViews;

/**
 * 其他登录方式页。
 */
public class LoginMoreWayActivity extends BaseActivity {

    public NavigationView titleView;
    public ConstraintLayout guestLoginArea;
    public ConstraintLayout gmailLoginArea;
    public TextView loginBottomTips;
    public EditText inputAccountEt;
    public TextView confirmTv;
    public ContentLoadingProgressBar progressBar;
    public SwitchableViews loadingHelper;
    public Context context;
    /**
     * Obtained through ViewModelProvider, so the same instance survives configuration changes of
     * this activity.
     */
    public LoginViewModel loginViewModel;
    /**
     * One callback shared by all three login options, so every login method ends the same way.
     */
    public LoginViewModel.LoginCallback loginListener;
    /**
     * Read from the "show_guest" extra, defaulting to true; controls the guest area's visibility
     * and which bottom tip is shown.
     */
    public boolean showGuest;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginViewModel.onThirdPartyResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_more_way);
        context = this;
        showGuest = getIntent().getBooleanExtra("show_guest", true);
        initView();
        initViewModel();
        EventReporter.reportLoginMoreWayShow(this);
    }
    
    public final void initViewModel() {
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        loginListener = new LoginViewModel.LoginCallback() {
            @Override
            public void onLoginStart() {
                loadingHelper.showSecond();
            }
    
            @Override
            public void onLoginFinished(boolean success, LoginResult2 loginResult2) {
                LogUtil2.log("LoginMoreWayActivity", "login onFinish: " + loginResult2);
                // A failed finish takes no action here; restoring the button is left to
                // onLoginResult.
                if (success) {
                    Intent intent = new Intent();
                    intent.putExtra("login_result", true);
                    // The caller learns of success through RESULT_OK and the "login_result" extra,
                    // which is only ever set to true.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
    
            @Override
            public void onLoginResult(boolean success) {
                // Only failure is handled; a successful result leaves the waiting state in place
                // for onLoginFinished to close the page.
                if (! success) {
                    loadingHelper.showFirst();
                }
            }
        };
    }

    public final void initView() {
        titleView = findViewById(R.id.titleView);
        titleView.setTitle(R.string.login_more_way_page_title);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gmailLoginArea = findViewById(R.id.gmail_login_area);
        gmailLoginArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is this activity, set in onCreate before initView runs, so the cast to
                // BaseActivity holds.
                loginViewModel.googleLogin(((BaseActivity) context), loginListener);
                EventReporter.reportLoginMoreWayClick(LoginMoreWayActivity.this, LoginType.Google.name());
            }
        });
        guestLoginArea = findViewById(R.id.guest_login_area);
        guestLoginArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginViewModel.guestLogin3(((BaseActivity) context), loginListener);
                EventReporter.reportLoginMoreWayClick(LoginMoreWayActivity.this, LoginType.Guest.name());
            }
        });
        // GONE also removes the guest area's space from the layout, unlike INVISIBLE.
        guestLoginArea.setVisibility(showGuest ? View.VISIBLE : View.GONE);

        loginBottomTips = findViewById(R.id.login_more_way_bottom_tips);
        // With guest login offered, the visitor tip is shown; otherwise the Google tip.
        loginBottomTips.setText(context.getString( showGuest ? R.string.login_via_vistor_pop_bottom_tip : R.string.login_via_google_pop_bottom_tip ));

        inputAccountEt = findViewById(R.id.input_account_et);
        confirmTv = findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored with no event or message; the text is not trimmed, so
                // spaces alone still start a login.
                if (TextUtils.isEmpty(inputAccountEt.getText().toString())) {
                    return;
                }
                loginWithAccount(inputAccountEt.getText().toString());
                EventReporter.reportLoginMoreWayClick(LoginMoreWayActivity.this, LoginType.Account.name());
            }
        });
        progressBar = findViewById(R.id.progress_start);
        // Built over the confirm button and progress bar; the login callback uses it, so it must
        // exist before any login can start.
        loadingHelper = new SwitchableViews(confirmTv, progressBar);
    }

    public final void loginWithAccount(String inputString) {
        // Passes this activity and the raw input text; the shared listener handles the outcome.
        loginViewModel.accountLogin3(this, inputString, loginListener);
    }
}
