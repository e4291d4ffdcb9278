/*
 * Builds and launches support emails. sendEmailWithFooter assembles the body from the user's text,
 * then either a configured footer or a device-info block from buildDeviceInfo, then an optional
 * type detail, and passes it to sendEmail. sendEmail wraps a mailto intent in a chooser limited to
 * the apps found by createMailChooser. The public send methods catch and print failures instead of
 * throwing.
 */
package com.bririlin.meta.helpcenter.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bririlin.meta.helpcenter.HelpCenter;
import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;

import java.util.List;
import java.util.Stack;

public final class MailHelper {
    /**
     * CreateMailChooser
     */
    public static Intent createMailChooser(EmailHelpActivity activity, Intent target, String emailAddress) {
        // Each app able to handle a mailto SENDTO for the address gets its own copy of target,
        // pinned to its package.
        Stack<Intent> targetedShareIntents = new Stack<Intent>();
        Intent filterIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(filterIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                Intent targetedShareIntent = new Intent(target);
                targetedShareIntent.setPackage(resolveInfo.activityInfo.packageName);
                targetedShareIntents.add(targetedShareIntent);
            }
            // The first copy (index 0, the bottom of the stack) becomes the chooser's main target
            // and the rest are added as initial intents; with three mail apps, one is primary and
            // two are extras.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Send email...");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
            return chooserIntent;
        }
        // With no mail app found, this falls back to an unfiltered chooser for target.
        return Intent.createChooser(target, "Send email...");
    }

    /**
     * BuildDeviceInfo
     */
    public static String buildDeviceInfo(EmailHelpActivity activity) {
        // Produces newline-separated labeled lines; a failed app-label lookup leaves the name
        // empty, while any failure in the later block makes the whole result an empty string.
        String appName = "";
        try {
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception | Error ignored) {
        }
        try {
            String versionName = "";
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 16384);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // versionName can be null in package info, so it is normalized to an empty string.
            if (versionName == null) {
                versionName = "";
            }
            String richOXId = DeviceInfoHelper.getUserId(activity);
            final SharedPreferences localPref = activity.getSharedPreferences("lucky_health_local_pref", Context.MODE_PRIVATE);
            String metaId = localPref.getString("meta_local_user_id", "");
            // Stays 0 if the package lookup fails.
            int versionCode = 0;
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 16384);
                if (packageInfo != null) versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            return "AppName: " + appName + "\n"
                    + "Version Name: " + versionName + "\n"
                    + "Version Code: " + versionCode + "\n"
                    + "Device Model: " + Build.MODEL + "\n"
                    + "Device Make: " + Build.MANUFACTURER + "\n"
                    + "Android OS Version: " + Build.VERSION.RELEASE + "\n"
                    + "Android Id: " + DeviceInfoHelper.getAndroidId(activity) + "\n"
                    + "RichOX  UserId: " + richOXId + "\n"
                    + "AppMeta UserId: " + metaId;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * SendEmail
     */
    public static void sendEmail(EmailHelpActivity activity, String email, String subject, String content) {
        try {
            // The address also goes in EXTRA_EMAIL because the mailto data carries none.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, content);
            // Launches only when some activity resolves the intent; otherwise the call does
            // nothing.
            if (emailIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(createMailChooser(activity, emailIntent, email));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * SendEmailWithFooter
     */
    public static void sendEmailWithFooter(EmailHelpActivity activity, String email, String subject, String content, String typeDetail) {
        try {
            String mailFooter = HelpCenter.getInstance().getMailFooter();
            // Without a configured footer, the body gets a separator line and the device info; a
            // configured footer is appended to content directly, with no separator and no device
            // info.
            if (TextUtils.isEmpty(mailFooter)) {
                mailFooter = content + "\n\n\n\n===================\n" + buildDeviceInfo(activity);
            }else{
                mailFooter = content + mailFooter;
            }
            // Example: content "Hi", no footer and typeDetail "Login" give "Hi", four newlines,
            // the separator, the device info, then "\nLogin".
            if (!TextUtils.isEmpty(typeDetail)) {
                mailFooter += "\n" + typeDetail;
            }

            sendEmail(activity, email, subject, mailFooter);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
