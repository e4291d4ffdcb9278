package com.app.meta.sdk.core.meta.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.app.meta.sdk.api.permission.MetaPermissionManager;
import com.app.meta.sdk.core.util.LogUtil;

/**
 * Sends the user to the system settings screen where the permission is granted, and hands the
 * request to PermissionStateChecker, which brings the user back through the given intent once the
 * permission is granted.
 */
public class PermissionRequestManager {

    private static final String TAG = "PermissionRequestManager";

    public static final PermissionRequestManager INSTANCE = new PermissionRequestManager();

    /**
     * @param permissionType one of MetaPermissionManager's PERMISSION_ codes
     * @param returnIntent   started after a watched grant; may be null
     */
    public void requestPermission(Context context, int permissionType, Intent returnIntent) {
        LogUtil.d(TAG, "requestPermission, permissionType: " + permissionType);
        PermissionStateChecker.INSTANCE.startRequest(context, permissionType, returnIntent);
        Intent intent = createSettingsIntent(context, permissionType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception | Error e) {
            // Some devices lack the dedicated screen; the app's details page has the switches.
            LogUtil.e(TAG, "requestPermission, no settings screen: " + e);
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            if (!(context instanceof Activity)) {
                details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(details);
            } catch (Exception | Error e2) {
                e2.printStackTrace();
            }
        }
    }

    public static Intent createSettingsIntent(Context context, int permissionType) {
        String packageName = context.getPackageName();
        switch (permissionType) {
            case MetaPermissionManager.PERMISSION_USAGE:
                return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            case MetaPermissionManager.PERMISSION_ALERT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
                }
                break;
            case MetaPermissionManager.PERMISSION_NOTIFICATION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
                }
                break;
            default:
                break;
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
    }
}
