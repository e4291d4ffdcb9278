/*
 * Settings screen with links to cancellation, privacy and terms pages, the Google binding state,
 * and an offer-wall list-style choice. Binding state comes from cached UserInfo JSON. When the
 * account is not bound, tapping the bind row starts Google sign-in, then
 * LoginViewModel.bindGoogleAccount, and reports the outcome with toasts. onActivityResult forwards
 * results to GoogleLoginHelper so that sign-in can finish. The chosen list style is stored through
 * MetaOfferWallManager and reported to RangersAppLogHelper, and ensureSettingsFlag records in
 * CacheManager2 that the style setting was seen, either on a style tap or when the screen is
 * destroyed.
 */
package com.pritedor.step.money.water.sweat.now.tracker.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.PrivacyPolicyActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.TermOfUseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.splash.SplashActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginViewModel;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ProgressDialog;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ToastHelper;
import com.callevex.base.sdk.login.third.GoogleLoginHelper;
import com.callevex.base.sdk.login.third.LoginCallback;
import com.callevex.base.sdk.login.third.UserInfo2;

public class SettingActivity extends BaseActivity {

    public TextView boundStatus;
    /**
     * Created after Google sign-in succeeds and dismissed when the bind request reports back.
     */
    public ProgressDialog loadingDialog;
    /**
     * The four style views below are looked up and wired in setupOfferWallStyle.
     */
    public ImageView smallSelect;
    public ImageView bigSelect;
    public View smallPanel;
    public View bigPanel;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // The settings-seen flag is set even if the user never touched a style option.
        ensureSettingsFlag(this);
    }

    public final void initView() {
        findViewById(R.id.title_view_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AppContext reports no current activity after finishing, SplashActivity is
                // launched from the application context so the user lands back in the app.
                finish();
                if (AppContext.getCurrentActivity() == null) {
                    SplashActivity.start(SettingActivity.this.getApplicationContext());
                }
            }
        });
        findViewById(R.id.cancel_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelActivity.start(SettingActivity.this.getApplicationContext());
            }
        });
        findViewById(R.id.privacy_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyActivity.start(SettingActivity.this.getApplicationContext());
            }
        });
        findViewById(R.id.user_term_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermOfUseActivity.start(SettingActivity.this.getApplicationContext());
            }
        });

        boundStatus = (TextView) findViewById(R.id.bound_status);
        // Defaults to unbound. An empty cache string or any failure while parsing or reading the
        // JSON keeps the unbound state.
        boolean isBind = false;
        String userInfo = CacheManager2.instance.getUserInfo(this);
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                Gson gson2 = new Gson();
                UserInfo userInfo1 = gson2.fromJson(userInfo, UserInfo.class);
                isBind = userInfo1.isBind;
            } catch (Exception | Error e) {
                e.printStackTrace();
                isBind = false;
            }
        }
        if (isBind) {
            // When bound, the bind row is hidden and its listener removed so sign-in cannot be
            // started again from here.
            findViewById(R.id.bind_google_go).setOnClickListener(null);
            findViewById(R.id.bind_google_go).setVisibility(View.GONE);

            // Shows the Gmail address if PlayWell has one, otherwise the generic bound text.
            String gmailAccount = PlayWellUserManager.getInstance().getGmailAccount(this);
            if (TextUtils.isEmpty(gmailAccount)) {
                boundStatus.setText(getString(R.string.setting_bind_yes));
            } else {
                boundStatus.setText(gmailAccount);
            }
        } else {
            boundStatus.setText(getString(R.string.setting_bind_not));
            
            findViewById(R.id.bind_google_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sign-in result reaches this callback through
                    // GoogleLoginHelper.handleSignInResult, called in onActivityResult.
                    GoogleLoginHelper.signIn(SettingActivity.this, "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", new LoginCallback() {
                        @Override
                        public void onSuccess(UserInfo2 info) {
                            LogUtil2.debug(tag, "googleLogin onSuccess");

                            // All UI work from these callbacks is posted with
                            // HandlerUtil.runOnMain instead of assuming the callback thread.
                            HandlerUtil.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    // The progress dialog is built with AppContext.getContext
                                    // rather than with this activity.
                                    loadingDialog = new ProgressDialog(AppContext.getContext());
                                    loadingDialog.show();
                                }
                            });
                            // The bind request starts without waiting for the posted dialog, so
                            // the result handlers check that the dialog exists and is showing
                            // before dismissing it.
                            LoginViewModel.bindGoogleAccount(SettingActivity.this, info, new RichoxCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean data) {
                                    HandlerUtil.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                            // Only the status text changes here; the bind row
                                            // keeps its click listener until initView reads the
                                            // cache again.
                                            boundStatus.setText(getString(R.string.setting_bind_yes));
                                            Toast toast = Toast.makeText(AppContext.getContext(), R.string.bind_success, Toast.LENGTH_SHORT);
                                            ToastHelper.getInstance().show(toast);
                                        }
                                    });
                                }

                                @Override
                                public void onFailed(final int errorCode, String errorMsg) {
                                    HandlerUtil.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                            // -1 only closes the dialog and shows nothing. 3109 or
                                            // 3110 show bind_account_failed, and any other code,
                                            // for example 500, shows login_failed.
                                            if (errorCode == -1) {
                                                return;
                                            }
                                            if (errorCode == 3109 || errorCode == 3110) {
                                                Toast toast = Toast.makeText(AppContext.getContext(), R.string.bind_account_failed, Toast.LENGTH_SHORT);
                                                ToastHelper.getInstance().show(toast);
                                                return;
                                            }
                                            Toast toast = Toast.makeText(AppContext.getContext(), R.string.login_failed, Toast.LENGTH_SHORT);
                                            ToastHelper.getInstance().show(toast);
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onFailure(String msg) {
                            HandlerUtil.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    // A sign-in failure never creates the loading dialog, so only
                                    // a toast is needed, built with the activity as context.
                                    Toast toast = Toast.makeText(SettingActivity.this, R.string.login_failed, Toast.LENGTH_SHORT);
                                    ToastHelper.getInstance().show(toast);
                                }
                            });
                        }
                    });
                }
            });
        }

        // Style setup runs whether or not the account is bound.
        setupOfferWallStyle(SettingActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its requestCode, and GoogleLoginHelper decides
        // whether it belongs to sign-in.
        GoogleLoginHelper.handleSignInResult(requestCode, resultCode, data);
    }

    /**
     * Reads the stored style once to set the initial selection. The panels then toggle the two
     * selection images and write the same value, 0 for big or 1 for small, to both analytics and
     * MetaOfferWallManager.
     */
    public final void setupOfferWallStyle(Context ctx) {
        int style = MetaOfferWallManager.getInstance().getOfferWallStyle(ctx);

        bigPanel = findViewById(R.id.list_big_panel);
        smallPanel = findViewById(R.id.list_small_panel);
        bigSelect = (ImageView) findViewById(R.id.list_big_select);
        smallSelect = (ImageView) findViewById(R.id.list_small_select);

        // 1: small list items, otherwise big list items
        if (style == 1) {
            smallSelect.setSelected(true);
            bigSelect.setSelected(false);
        } else {
            smallSelect.setSelected(false);
            bigSelect.setSelected(true);
        }

        bigPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallSelect.setSelected(false);
                bigSelect.setSelected(true);

                RangersAppLogHelper.setProfileListStyle(0);
                MetaOfferWallManager.getInstance().setOfferWallStyle(ctx, 0);
                
                // Called on every tap, but ensureSettingsFlag writes only the first time.
                ensureSettingsFlag(ctx);
            }
        });
        smallPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallSelect.setSelected(true);
                bigSelect.setSelected(false);

                RangersAppLogHelper.setProfileListStyle(1);
                MetaOfferWallManager.getInstance().setOfferWallStyle(ctx, 1);
                
                ensureSettingsFlag(ctx);
            }
        });
    }
    
    /**
     * Sets the flag to true only when it is not already set, and nothing here ever sets it back to
     * false.
     */
    public final void ensureSettingsFlag(Context context) {
        if (!CacheManager2.instance.isSettingStyleShownStatus(context)) {
            CacheManager2.instance.setSettingStyleShownStatus(context, true);
        }
    }
}
