/*
 * Opens system or web screens through implicit intents, catching every exception and Error.
 * openAdsPrivacySettings reports success or failure in a LoginResult2, while openUrl fails
 * silently.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pritedor.step.money.water.sweat.now.tracker.user.LoginResult2;

public class IntentUtil2 {

    public static LoginResult2 openAdsPrivacySettings(Context context) {
        LoginResult2 loginResult = new LoginResult2();
        try {
            Intent intent = new Intent("com.google.android.gms.settings.ADS_PRIVACY");
            // With no activity for this action, startActivity throws; the failure records the
            // exception class name as the message and its text as the sub-message.
            context.startActivity(intent);
            loginResult.markSuccess();
        } catch (final Exception | Error e) {
            e.printStackTrace();
            loginResult.markFail()
                    .setMessage(e.getClass().getSimpleName())
                    .setSubMessage(e.getMessage());
        }
        return loginResult;
    }

    public static void openUrl(Context context, String url) {
        // A null or empty URL is ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // A URL that no app can handle is skipped instead of throwing.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (final Exception | Error e) {
            e.printStackTrace();
        }
    }
}
