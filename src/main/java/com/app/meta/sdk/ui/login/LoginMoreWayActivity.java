/*
 * Collects an account id and logs in with it through LoginViewModel; LoginActivity opens this page
 * from its more-ways link. The confirm button starts an "account" login with an empty Google
 * client id. On a successful result the page returns RESULT_OK with login_result set to true and
 * closes, and LoginActivity's result launcher turns that into a login event.
 */
package com.app.meta.sdk.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.ViewModelProvider;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.login.MetaLoginHelper;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.widget.LoadingStateController;
import com.app.meta.sdk.ui.widget.TitleView;

public class LoginMoreWayActivity extends BaseActivity {

  private static final String TAG = "LoginMoreWayActivity";

  public TitleView titleView;
  public EditText accountInput;
  public TextView confirmButton;
  public LoginViewModel viewModel;
  public LoginViewModel.LoginCallback loginCallback;
  public LoadingStateController loadingController;
  public ContentLoadingProgressBar progressBar;
  public Context context;

  /**
   * The loading controller wraps the confirm button and its progress bar, so the button is swapped
   * out while a login runs.
   */
  public final void initView() {

    titleView = findViewById(ViewIds.titleView);
    titleView.setBackListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    accountInput = findViewById(ViewIds.input_account_et);
    confirmButton = findViewById(ViewIds.confirm_tv);
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Empty input is ignored, but text of only spaces is not trimmed and still goes to login.
        if (TextUtils.isEmpty(accountInput.getText().toString())) {
          return;
        }
        loginWithAccount(accountInput.getText().toString());
      }
    });

    progressBar = findViewById(ViewIds.progress_start);

    loadingController = new LoadingStateController(confirmButton, progressBar);
  }

  public final void initViewModel() {
    viewModel = new ViewModelProvider(this).get(LoginViewModel.class);

    loginCallback = new LoginViewModel.LoginCallback() {
      @Override
      public void onStart() {
        loadingController.showLoading();
      }

      // Loading hides only on failure, so the user can retry; on success, onResult finishes the
      // page instead.
      @Override
      public void onComplete(boolean success) {
        if (!success) {
          loadingController.hideLoading();
        }
      }

      @Override
      public void onResult(MetaResult result) {
        if (result.isSuccess()) {
          Intent intent = new Intent();
          intent.putExtra("login_result", true);
          setResult(RESULT_OK, intent);
          finish();
        }
      }
    };
  }


  /**
   * The SDK listener hears of the account-login click after the request has been handed to the
   * view model.
   */
  public final void loginWithAccount(String accountId) {
    LogUtil.d(TAG, "Start login by account");
    viewModel.startLogin(this, "account", "", accountId, loginCallback);
    MetaLoginHelper.getInstance().getListener().onClickAccountLogin(context);
  }

  /**
   * initViewModel can follow initView because loginCallback is used only once the confirm button
   * is tapped.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.meta_sdk_login_more_way_page);
    context = this;
    initView();
    initViewModel();
  }

}
