package com.app.meta.sdk.core.meta.permission.checker;

/**
 * Static entry to com.app.meta.sdk.core.meta.permission.PermissionStateChecker for screens that
 * check the open permission request when they resume.
 */
public class PermissionStateChecker {

    public static void check() {
        com.app.meta.sdk.core.meta.permission.PermissionStateChecker.INSTANCE.check();
    }
}
