/*
 * Shows one version-update notice at a time through a shared instance; agreeing opens this app's
 * own Play Store page. The dialog is kept in a field, so a repeat call while it is visible only
 * logs. A lifecycle listener clears that field when the activity that owns the dialog is
 * destroyed, then unregisters itself.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import android.app.Activity;

import com.app.meta.sdk.core.meta.redirect.GooglePlayUtil;
import com.app.meta.sdk.ui.base.ActivityLifecycleListener;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.widget.UserNoticeDialog;

/**
 * app更新帮助类
 */
public class AppUpdateHelper {

    /**
     * The current dialog, or null; it is cleared only while it is still the one shown for the
     * activity being destroyed.
     */
    public UserNoticeDialog dialog;

    /**
     * 获取实例
     * @return 实例
     */
    public static AppUpdateHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 实例
     */
    public static final AppUpdateHelper INSTANCE = new AppUpdateHelper();


    /**
     * 展示版本更新dialog
     *
     * @param activity activity
     */
    public void showUpdateDialog(final Activity activity) {
        // A null or finishing activity cannot host the dialog, so the call only logs.
        if (activity != null && !activity.isFinishing()) {
            if (null != dialog && dialog.isShowing()) {
                LogUtil2.debug("AppUpdateHelper", "VersionUpdateDialog isShowing");
            } else {
                LogUtil2.debug("AppUpdateHelper", "showVersionUpdateDialog");
                dialog = new UserNoticeDialog(activity);
                dialog.setTitleRes(R.string.version_update_title);
                dialog.setTextRes(R.string.version_update_desc);
                dialog.setAgreeRes(R.string.common_go);
                dialog.setImageRes(R.drawable.ic_upgrade_version);
                dialog.setListener(new UserNoticeDialog.UserNoticeListener() {
                    @Override
                    public void onAgree() {
                        // Opens the store listing for this app's own package name.
                        GooglePlayUtil.openGooglePlayByPackageName(activity, activity.getPackageName());
                    }

                    @Override
                    public void close() {

                    }
                });
                dialog.show();
                // Captured so that destroying an older activity does not clear a newer dialog
                // shown for another activity.
                final UserNoticeDialog shown = dialog;
                activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleListener() {
                    @Override
                    public void onActivityDestroyed(Activity a) {
                        // The callback is application-wide, so it filters on this activity and
                        // then unregisters itself, so it is not called for every later destroy.
                        if (a == activity) {
                            if (dialog == shown) {
                                dialog = null;
                            }
                            a.getApplication().unregisterActivityLifecycleCallbacks(this);
                        }
                    }
                });
            }
        } else {
            LogUtil2.debug("AppUpdateHelper", "activity is gone");
        }
    }

}
