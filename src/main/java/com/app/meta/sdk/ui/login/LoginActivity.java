/*
 * Runs the SDK login screen, where the user picks Google ("gmail") or guest login, or opens
 * LoginMoreWayActivity for account login. A tap stores the type in loginType, then passes through
 * checkPrivacyThenLogin and checkGaidThenLogin before startLogin hands it to LoginViewModel with
 * the configured Google server client id. If the advertising id is empty and ad tracking is
 * limited, a GaidDialog offers the GAID settings, and onResume retries after the user returns.
 * Each step is reported to the MetaLoginListener from MetaLoginHelper, and LoadingStateController
 * swaps the button area for a progress bar during a login.
 */
package com.app.meta.sdk.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.ViewModelProvider;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.login.MetaLoginConfig;
import com.app.meta.sdk.api.login.MetaLoginHelper;
import com.app.meta.sdk.api.login.MetaLoginListener;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.util.IntentUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.ToastUtil;
import com.app.meta.sdk.core.util.gaid.GaidUtil;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.dialog.ImageDialog;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;
import com.app.meta.sdk.ui.discover.GaidDialog;
import com.app.meta.sdk.ui.widget.LoadingStateController;

public class LoginActivity extends BaseActivity {

  private static final String TAG = "LoginActivity";
  public TextView moreWayText;
  public ConstraintLayout gmailLoginArea;
  public TextView gmailLoginTip;
  public ConstraintLayout guestLoginArea;
  public TextView guestLoginTips;
  public LoadingStateController loadingController;
  public ConstraintLayout loginTypeArea;
  public ContentLoadingProgressBar loadingProgressBar;
  /**
   * Login type passed to the view model. Each click handler sets it to "gmail" or "guest" before
   * any check runs, so a retry from the GAID flow reuses the last choice.
   */
  public String loginType = "gmail";
  public ActivityResultLauncher<Intent> activityResultLauncher;
  public MetaLoginConfig loginConfig;
  public LoginViewModel viewModel;
  public LoginViewModel.LoginCallback loginCallback;
  public CheckBox privacyCheckBox;
  public TextView privacyTextView;
  public Context context;
  /**
   * Non-null only while the GAID dialog is showing; showGaidLimitDialog checks it so that a second
   * dialog is never stacked.
   */
  public ImageDialog gaidDialog;
  /**
   * Set once the GAID settings page has been opened; onResume uses it to re-check ad tracking a
   * single time.
   */
  public boolean gaidSettingsPending;
  public MetaLoginListener loginListener;

  /**
   * Must run after loginConfig is loaded and after initViewModel, because it reads both to fill
   * the tip texts and the privacy text.
   */
  public final void initView() {

    moreWayText = findViewById(ViewIds.login_more_way_tv);
    moreWayText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps are ignored while a login runs, so the account page cannot open on top of a Google
        // or guest login.
        if (loadingController.isLoading()) {
          return;
        }
        Intent intent = new Intent(context,
            LoginMoreWayActivity.class);
        activityResultLauncher.launch(intent);
        loginListener
            .enterMoreWay(context);
      }
    });

    gmailLoginArea = findViewById(ViewIds.gmail_login_area);
    gmailLoginTip = findViewById(ViewIds.gmail_login_tip);
    gmailLoginArea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loginType = "gmail";
        checkPrivacyThenLogin();
        loginListener.onClickGoogleLogin(context);
      }
    });

    guestLoginArea = findViewById(ViewIds.guest_login_area);
    guestLoginArea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loginType = "guest";
        checkPrivacyThenLogin();
        loginListener.onClickGuestLogin(context);

      }
    });

    guestLoginTips = findViewById(ViewIds.guest_login_tips_tv);
    loginTypeArea = findViewById(ViewIds.login_type_area);
    loadingProgressBar = findViewById(ViewIds.login_loading_progress);
    loadingController = new LoadingStateController(loginTypeArea, loadingProgressBar);

    // With guest support, the two tips describe both choices. Without it, the Google tip shows the
    // configured user's email masked by LoginViewModel.maskEmail, and the guest area is removed
    // from the layout.
    if (loginConfig.isSupportGuest()) {
      guestLoginTips.setText(context.getString(StringRes.meta_sdk_guest_login_tips_desc));
      gmailLoginTip.setText(context.getString(StringRes.meta_sdk_gmail_login_desc));
      guestLoginArea.setVisibility(View.VISIBLE);
    } else {
      guestLoginTips.setText(context.getString(StringRes.meta_sdk_gmail_login_tips_desc));
      gmailLoginTip.setText(LoginViewModel.maskEmail(loginConfig.getUserGmail()));
      guestLoginArea.setVisibility(View.GONE);
    }

    privacyCheckBox = findViewById(ViewIds.checkbox_privacy);

    privacyTextView = findViewById(ViewIds.textView_see_privacy);
    // LinkMovementMethod makes the clickable spans in the privacy text respond to taps.
    privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    privacyTextView.setText(viewModel.buildPrivacyAgreementText(this, loginConfig));
  }

  /**
   * A non-empty advertising id goes straight to login. An empty one starts an asynchronous
   * limit-ad-tracking check: if limited, the GAID dialog is shown and reported; if not, login
   * starts.
   */
  public final void checkGaidThenLogin() {
    String gaid = GaidUtil.getGaid(this);
    LogUtil.d(TAG, "gaid: " + gaid);

    if (TextUtils.isEmpty(gaid)) {
      GaidUtil.isLimitAdTrackingEnabled(this, new GaidUtil.OnGaidLimitEnableListener() {
        @Override
        public void onFinish(boolean limited) {
          LogUtil.d(TAG, "isLimitAdTrackingEnabled: " + limited);
          if (limited) {
            showGaidLimitDialog();
            loginListener.onShowGAIDLimitDialog(context);
          } else {
            startLogin();
          }
        }
      });
    } else {
      startLogin();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    viewModel.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // 禁用返回键
  }

  /**
   * Order matters here. The config must exist, the result launcher is registered during creation
   * as the Activity Result API requires, and initViewModel runs before initView because initView
   * uses the view model.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.meta_sdk_activity_login);
    context = this;

    loginConfig = (MetaLoginConfig) getIntent().getSerializableExtra("login_config");
    // Without a login config the page has nothing to show, so it closes at once.
    if (loginConfig == null) {
      finish();
      return;
    }

    loginListener = MetaLoginHelper.getInstance().getListener();
    loginListener.enterLoginPage(this);
    activityResultLauncher = this.registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
          @Override
          public void onActivityResult(ActivityResult result) {
            // An OK result shows loading. Only a login_result extra of true reports an "account"
            // LoginResult, with the current PlayWell user, to the listener.
            if (result.getResultCode() == RESULT_OK) {
              loadingController.showLoading();
              Intent intent = result.getData();
              if (intent != null && intent.getBooleanExtra("login_result", false)) {
                loginListener.onLoginResult(LoginActivity.this,
                    new LoginResult(true).setType("account"),
                    PlayWellUserManager.getInstance().getPlayWellUser(context));
              }
            }
          }
        });

    initViewModel();

    initView();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Back from the GAID settings page: retry login once ad tracking is no longer limited.
    if (gaidSettingsPending) {
      // If tracking is still limited after the user returns, nothing happens here, and the user
      // must tap a login option again.
      GaidUtil.isLimitAdTrackingEnabled(this, new GaidUtil.OnGaidLimitEnableListener() {
        @Override
        public void onFinish(boolean limited) {
          LogUtil.d(TAG, "isLimitAdTrackingEnabled: " + limited);
          if (!limited) {
            // runOnUiThread keeps startLogin on the UI thread, whichever thread delivers onFinish.
            LoginActivity.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                startLogin();
              }
            });
          }
        }
      });
    }
    // Cleared on every resume, so later resumes do not repeat the check.
    gaidSettingsPending = false;
  }

  public final void initViewModel() {
    viewModel = new ViewModelProvider(this).get(LoginViewModel.class);

    // Both login types share this callback. Loading shows on start and hides only on failure, so
    // after a success the loading state stays visible.
    loginCallback = new LoginViewModel.LoginCallback() {
      @Override
      public void onStart() {
        loadingController.showLoading();
      }

      @Override
      public void onComplete(boolean success) {
        if (!success) {
          loadingController.hideLoading();
        }
      }

      @Override
      public void onResult(MetaResult result) {
        LogUtil.d(TAG, "login onFinish: " + result);
      }
    };
  }

  /**
   * Close only dismisses the dialog. The right button opens the GAID settings; if that works, it
   * marks the pending retry and dismisses the dialog, and if it fails, it starts login while
   * tracking is still limited.
   */
  public final void showGaidLimitDialog() {
    if (gaidDialog != null) {
      return;
    }

    gaidDialog = new GaidDialog(this)
        .setListener(new SimpleDialogListener() {
          @Override
          public void onCloseClick() {
            loginListener.onCloseGAIDLimitDialog(context);
            if (gaidDialog != null) {
              gaidDialog.dismiss();
              gaidDialog = null;
            }
          }

          @Override
          public void onRightClick() {
            loginListener.onClickGAIDLimitDialog(context);
            if (IntentUtil.gotoGoogleGAID(LoginActivity.this)) {
              gaidSettingsPending = true;
              if (gaidDialog != null) {
                gaidDialog.dismiss();
                gaidDialog = null;
              }
            } else {
              startLogin();
            }
          }
        });
    gaidDialog.show();
  }

  /**
   * An unchecked privacy box blocks login with a toast and a disagreePrivacy event. The click
   * handlers still report their own click events afterwards.
   */
  public final void checkPrivacyThenLogin() {
    if (privacyCheckBox.isChecked()) {
      checkGaidThenLogin();
    } else {
      ToastUtil.show(this, StringRes.meta_sdk_privacy_agree_tip);
      loginListener.disagreePrivacy(context);
    }
  }

  /**
   * The account id argument is empty here; LoginMoreWayActivity supplies a real one for account
   * login.
   */
  public final void startLogin() {
    viewModel.startLogin(this, loginType, loginConfig.getGoogleServerClientId(), "", loginCallback);
  }

}
