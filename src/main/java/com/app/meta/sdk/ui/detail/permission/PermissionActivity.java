/*
 * Guides the user through granting up to three permissions (notification, usage access and alert
 * window) before it opens an advertiser's offer. onCreate picks which rows to show from the SDK
 * init config and the OS version, reads the advertiser and the from_setting and permission_type
 * extras, then runs refreshPermissionState. That method ticks the granted rows, leaves once
 * everything is granted, or moves on to the next missing permission when returning from a settings
 * request. requestPermissions walks the permissions in a fixed order and issues only the first
 * missing request, and each settings request carries an Intent from createPermissionIntent that
 * targets this activity. onResume repeats the refresh after every return except the first.
 */
package com.app.meta.sdk.ui.detail.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.event.MetaEventManager;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.permission.MetaPermissionManager;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.permission.PermissionStateChecker;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.detail.AdvertiserDetailViewModel;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;

public class PermissionActivity extends BaseActivity {

    /**
     * Values of permissionType, which records the last request made. They are also sent as the
     * permission_type extra, and -1 means no request has been made.
     */
    private static final int PERMISSION_USAGE = 0;
    private static final int PERMISSION_ALERT_WINDOW = 1;
    private static final int PERMISSION_NOTIFICATION = 2;

    public MetaAdvertiser advertiser;
    public boolean showNotificationItem;
    public boolean showAlertWindowItem;
    public boolean fromSetting;
    public int permissionType = -1;

    public TextView goToSettingsView;
    public View notificationLayout;
    public ImageView notificationCheckImage;
    public ImageView usageCheckImage;
    public View alertWindowLayout;
    public ImageView alertWindowCheckImage;

    public AlertWindowDialog alertWindowDialog;
    public ActivityResultLauncher<String> permissionLauncher;
    /**
     * Starts true so the onResume that follows onCreate does not repeat the refresh onCreate
     * already ran. Later resumes, such as coming back from a settings screen, do refresh.
     */
    public boolean skipNextResume = true;

    public static void start(Context context, MetaAdvertiser advertiser, boolean fromSetting) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("adv", advertiser);
        intent.putExtra("from_setting", fromSetting);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_activity_permission);

        PermissionStateChecker.INSTANCE.check();

        MetaSDK.InitConfig initConfig = MetaSDK.getInstance().getInitConfig();
        if (initConfig.isRequestNotificationPermission()) {
            // From API 33 notification permission is a runtime permission, so the row is always
            // shown and a launcher is registered here, during onCreate, as
            // registerForActivityResult requires. Below 33 the row appears only while
            // notifications are off, and permissionLauncher stays null, so requests go through the
            // settings route.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                showNotificationItem = true;
                permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                    onNotificationPermissionResult(isGranted);
                });
            } else {
                showNotificationItem = !MetaPermissionManager.getInstance().hasNotificationPermission(this);
            }
        }
        // The alert-window row needs both the config flag and the feature check to pass.
        showAlertWindowItem = initConfig.isRequestAlertWindowPermission() &&
                MetaPermissionManager.isAlertPermissionFeatureAvailable(this);

        advertiser = (MetaAdvertiser) getIntent().getSerializableExtra("adv");
        fromSetting = getIntent().getBooleanExtra("from_setting", false);
        // Present only when this activity was started through createPermissionIntent, and -1
        // otherwise.
        permissionType = getIntent().getIntExtra("permission_type", -1);

        initView();
        refreshPermissionState();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        refreshPermissionState();
    }

    public final void initView() {
        notificationLayout = findViewById(ViewIds.layout_notification);
        notificationCheckImage = findViewById(ViewIds.imageView_check_notification);
        if (!showNotificationItem) {
            notificationLayout.setVisibility(View.GONE);
        }
        usageCheckImage = findViewById(ViewIds.imageView_check_usage);
        alertWindowLayout = findViewById(ViewIds.layout_alert_window);
        alertWindowCheckImage = findViewById(ViewIds.imageView_check_alert_window);
        if (!showAlertWindowItem) {
            // A hidden notification row collapses (GONE), while a hidden alert-window row keeps
            // its space (INVISIBLE).
            alertWindowLayout.setVisibility(View.INVISIBLE);
        }

        goToSettingsView = findViewById(ViewIds.textView_go_to_settings);
        goToSettingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false lets the alert-window guide dialog appear if that is the
                // permission still missing.
                requestPermissions(false);
            }
        });
    }

    public final void refreshPermissionState() {
        // Permissions whose row is hidden count as granted, so they never block the final check.
        boolean hasNotificationPermission = true;
        if (showNotificationItem) {
            hasNotificationPermission = MetaPermissionManager.getInstance().hasNotificationPermission(this);
            if (hasNotificationPermission) {
                notificationCheckImage.setVisibility(View.VISIBLE);
            } else {
                notificationCheckImage.setVisibility(View.GONE);
            }
        }
        boolean hasUsagePermission = MetaPermissionManager.getInstance().hasUsagePermission(this);
        if (hasUsagePermission) {
            usageCheckImage.setVisibility(View.VISIBLE);
        } else {
            usageCheckImage.setVisibility(View.GONE);
        }
        boolean hasAlertWindowPermission = true;
        if (showAlertWindowItem) {
            hasAlertWindowPermission = MetaPermissionManager.getInstance().hasAlertWindowPermission(this);
            if (hasAlertWindowPermission) {
                alertWindowCheckImage.setVisibility(View.VISIBLE);
            } else {
                alertWindowCheckImage.setVisibility(View.GONE);
            }
        }

        // With everything granted, the activity closes and hands off to the advertiser's offer.
        if (hasNotificationPermission && hasUsagePermission && hasAlertWindowPermission) {
            LogUtil.d(TAG, "has All Permission");
            finish();
            AdvertiserDetailViewModel.startAdvertiserWithStartOffer(this, advertiser);
        } else {
            // Outside a settings return nothing happens automatically, and the user must tap the
            // go-to-settings view.
            if (fromSetting) {
                LogUtil.d(TAG, "from Setting");
                // If the permission just requested is still missing, a notification or usage
                // request keeps the screen open for another try, while a missing alert-window
                // permission is passed over and the offer opens anyway. Any other case chains to
                // the next missing request without the guide dialog. Example: a launcher grant
                // leaves permissionType at -1, so with usage missing the last branch opens usage
                // settings.
                if (permissionType == PERMISSION_NOTIFICATION && !hasNotificationPermission) {
                    LogUtil.d(TAG, "PERMISSION_NOTIFICATION, keep");
                } else if (permissionType == PERMISSION_USAGE && !hasUsagePermission) {
                    LogUtil.d(TAG, "PERMISSION_USAGE, keep");
                } else if (permissionType == PERMISSION_ALERT_WINDOW && !hasAlertWindowPermission) {
                    finish();
                    AdvertiserDetailViewModel.startAdvertiserWithStartOffer(this, advertiser);
                } else {
                    LogUtil.d(TAG, "callOnClick");
                    requestPermissions(true);
                }
            } else {
                LogUtil.d(TAG, "don't from Setting");
            }
        }
    }

    /**
     * Stops at the first missing permission in the order notification, usage, alert window, so at
     * most one request goes out per call, and the next is chained from refreshPermissionState. If
     * the config asks for the guide dialog and skipShowAlertWindowDialog is true, no alert-window
     * request is made at all. With the dialog turned off in config, the settings request goes out
     * either way.
     */
    public final void requestPermissions(boolean skipShowAlertWindowDialog) {
        if (showNotificationItem) {
            LogUtil.d(TAG, "Need Request NotificationPermission");
            if (!MetaPermissionManager.getInstance().hasNotificationPermission(this)) {
                LogUtil.d(TAG, "don't has NotificationPermission");
                // The runtime prompt is used when a launcher was registered (API 33 and above),
                // and the settings route otherwise.
                if (permissionLauncher != null) {
                    MetaLogger.getInstance().getListener().onPermissionRequestStart(this, 2);
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                } else {
                    requestNotificationPermission2();
                }
                return;
            }
        }

        if (!MetaPermissionManager.getInstance().hasUsagePermission(this)) {
            LogUtil.d(TAG, "don't has UsagePermission");
            MetaEventManager.sendEvent(this, "usae_open_system_setting");
            // Set so refreshPermissionState on this instance can tell which permission was last
            // requested, and the same value goes into the Intent.
            permissionType = PERMISSION_USAGE;
            MetaPermissionManager.getInstance().requestUsagePermission(this, createPermissionIntent(this, permissionType));
            return;
        }

        if (showAlertWindowItem && !MetaPermissionManager.getInstance().hasAlertWindowPermission(this)) {
            LogUtil.d(TAG, "don't has AlertPermission");
            if (MetaSDK.getInstance().getInitConfig().isShowAlertWindowDialog()) {
                LogUtil.d(TAG, "InitConfig: showAlertWindowDialog");
                if (!skipShowAlertWindowDialog) {
                    showAlertWindowDialog();
                }
            } else {
                LogUtil.d(TAG, "InitConfig: don't showAlertWindowDialog");
                requestAlertWindowPermission2();
            }
        }
    }

    /**
     * A grant sets fromSetting so the refresh chains straight to the next missing permission. A
     * denial falls back to the notification settings request.
     */
    private void onNotificationPermissionResult(Boolean isGranted) {
        if (isGranted) {
            LogUtil.d(TAG, "Notification RequestPermission: granted");
            MetaLogger.getInstance().getListener().onPermissionRequestEnd(this, 2, true);
            fromSetting = true;
            refreshPermissionState();
        } else {
            LogUtil.d(TAG, "Notification RequestPermission: denied");
            requestNotificationPermission2();
        }
    }

    public final void requestNotificationPermission2() {
        permissionType = PERMISSION_NOTIFICATION;
        MetaPermissionManager.getInstance().requestNotificationPermission(this, createPermissionIntent(this, permissionType));
    }

    /**
     * Records the request in CacheManager before the alert-window settings request is made.
     */
    public final void requestAlertWindowPermission2() {
        CacheManager.INSTANCE.recordAlertWindowRequest(this);
        permissionType = PERMISSION_ALERT_WINDOW;
        MetaPermissionManager.getInstance().requestAlertWindowPermission(this, createPermissionIntent(this, permissionType));
    }

    /**
     * The Intent targets this activity through the application context and carries the advertiser,
     * from_setting true and the given type, which are the extras onCreate reads.
     */
    public final Intent createPermissionIntent(Activity activity, int permissionType) {
        Intent intent = new Intent(activity.getApplicationContext(), PermissionActivity.class);
        intent.putExtra("adv", advertiser);
        intent.putExtra("from_setting", true);
        intent.putExtra("permission_type", permissionType);
        return intent;
    }

    public final void showAlertWindowDialog() {
        // Only one guide dialog exists at a time, and while one exists further calls do nothing.
        // The action tap dismisses it and clears the field before requesting, so a later call can
        // build a new one. The close icon is hidden, which leaves the action as the only button.
        if (alertWindowDialog == null) {
            alertWindowDialog = new AlertWindowDialog(this).setShowClose(false).setListener(new SimpleDialogListener() {
                @Override
                public void onRightClick() {
                    MetaLogger.getInstance().getListener().onPermissionGuideDialogClick(PermissionActivity.this, 1);
                    alertWindowDialog.dismiss();
                    alertWindowDialog = null;
                    PermissionActivity.this.requestAlertWindowPermission2();
                }
            });
            alertWindowDialog.show();
            MetaLogger.getInstance().getListener().onPermissionGuideDialogShow(PermissionActivity.this, 1);
        }
    }
}
