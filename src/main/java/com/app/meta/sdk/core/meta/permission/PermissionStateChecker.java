package com.app.meta.sdk.core.meta.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.permission.MetaPermissionManager;
import com.app.meta.sdk.core.util.LogUtil;

/**
 * Follows the one permission request that is open in the system settings. Usage access and the
 * overlay permission are watched: once the user grants one, the request ends and the return
 * intent brings the user back to the app. check() ends the open request with whatever state the
 * permission has when the user comes back on their own. Each request reaches the logger listener's
 * onPermissionRequestEnd once.
 */
public class PermissionStateChecker {

    private static final String TAG = "PermissionStateChecker";

    public static final PermissionStateChecker INSTANCE = new PermissionStateChecker();

    public Context context;
    public int permissionType = -1;
    public Intent returnIntent;
    public AppOpsManager.OnOpChangedListener opChangedListener;

    /**
     * Replaces any request still open; the replaced one is not reported.
     */
    public synchronized void startRequest(Context context, int permissionType, Intent returnIntent) {
        stopWatching();
        this.context = context.getApplicationContext();
        this.permissionType = permissionType;
        this.returnIntent = returnIntent;

        String op = getWatchedOp(permissionType);
        if (op == null) {
            return;
        }
        try {
            AppOpsManager appOps = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
            opChangedListener = new AppOpsManager.OnOpChangedListener() {
                @Override
                public void onOpChanged(String changedOp, String packageName) {
                    onWatchedOpChanged();
                }
            };
            appOps.startWatchingMode(op, this.context.getPackageName(), opChangedListener);
        } catch (Exception | Error e) {
            e.printStackTrace();
            opChangedListener = null;
        }
    }

    /**
     * Ends the open request, if any, with the permission's current state.
     */
    public synchronized void check() {
        if (permissionType < 0 || context == null) {
            return;
        }
        boolean granted = isGranted(context, permissionType);
        LogUtil.d(TAG, "check, permissionType: " + permissionType + ", granted: " + granted);
        finishRequest(granted);
    }

    public final synchronized void onWatchedOpChanged() {
        if (permissionType < 0 || context == null || !isGranted(context, permissionType)) {
            return;
        }
        LogUtil.d(TAG, "permission granted in settings, permissionType: " + permissionType);
        Intent intent = returnIntent;
        Context appContext = context;
        finishRequest(true);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                appContext.startActivity(intent);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public final void finishRequest(boolean granted) {
        int type = permissionType;
        Context appContext = context;
        stopWatching();
        permissionType = -1;
        returnIntent = null;
        MetaLogger.getInstance().getListener().onPermissionRequestEnd(appContext, type, granted);
    }

    public final void stopWatching() {
        if (opChangedListener != null && context != null) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                appOps.stopWatchingMode(opChangedListener);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        opChangedListener = null;
    }

    /**
     * The app op whose changes show a grant, or null when the permission has none to watch.
     */
    public static String getWatchedOp(int permissionType) {
        if (permissionType == MetaPermissionManager.PERMISSION_USAGE) {
            return AppOpsManager.OPSTR_GET_USAGE_STATS;
        }
        if (permissionType == MetaPermissionManager.PERMISSION_ALERT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW;
        }
        return null;
    }

    public static boolean isGranted(Context context, int permissionType) {
        switch (permissionType) {
            case MetaPermissionManager.PERMISSION_USAGE:
                return PermissionUtil.hasUsagePermission(context);
            case MetaPermissionManager.PERMISSION_ALERT:
                return PermissionUtil.hasAlertWindowPermission(context);
            case MetaPermissionManager.PERMISSION_NOTIFICATION:
                return MetaPermissionManager.getInstance().hasNotificationPermission(context);
            default:
                return false;
        }
    }
}
