package com.app.meta.sdk.core.meta.redirect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.meta.sdk.core.util.LogUtil;

/**
 * Opens store pages and web links. The Play Store app is preferred for store links; without it
 * the link opens in whatever app handles it.
 */
public class GooglePlayUtil {

    private static final String TAG = "GooglePlayUtil";

    public static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * The store page of the package, e.g. "market://details?id=com.x". Nothing opens when no app
     * handles it.
     */
    public static void openGooglePlayByPackageName(Context context, String packageName) {
        try {
            openGooglePlayByUrl(context, "market://details?id=" + packageName);
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "openGooglePlayByPackageName fail: " + e);
        }
    }

    /**
     * A market:// or https://play.google.com link. Throws ActivityNotFoundException when no app
     * can open it, so that the caller can report the failure.
     */
    public static void openGooglePlayByUrl(Context context, String url) {
        Intent intent = newViewIntent(context, url);
        intent.setPackage(GOOGLE_PLAY_PACKAGE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        context.startActivity(intent);
    }

    /**
     * Nothing opens when no browser handles the link.
     */
    public static void openBrowserByUrl(Context context, String url) {
        try {
            context.startActivity(newViewIntent(context, url));
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "openBrowserByUrl fail: " + e);
        }
    }

    public static Intent newViewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
