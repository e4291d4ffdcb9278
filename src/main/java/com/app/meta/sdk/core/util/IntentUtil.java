package com.app.meta.sdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens system screens and the share sheet.
 */
public class IntentUtil {

    /**
     * Google's ads settings, where the user can reset or re-enable the advertising id.
     */
    public static final String ACTION_GOOGLE_ADS_SETTINGS = "com.google.android.gms.settings.ADS_PRIVACY";

    /**
     * Returns true when the ads settings screen was started, false when no app handles it.
     */
    public static boolean gotoGoogleGAID(Activity activity) {
        try {
            Intent intent = new Intent(ACTION_GOOGLE_ADS_SETTINGS);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The network settings, falling back to the main settings screen.
     */
    public static void gotoSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain-text share sheet with the title as the chooser's title and the mail subject.
     */
    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
