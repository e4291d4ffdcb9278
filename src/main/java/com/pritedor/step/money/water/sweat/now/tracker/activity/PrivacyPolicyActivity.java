package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.content.Context;
import android.content.Intent;

import com.pritedor.record.reward.tracker.R;

/**
 * Shows the app's privacy policy page in the app's web view screen.
 */
public class PrivacyPolicyActivity extends WebViewActivity {

    public static final String URL = "https://app.example/PrivacyPolicy.html";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from the application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("webview_url", URL);
        intent.putExtra("webview_title", context.getString(R.string.splash_privacy));
        intent.putExtra("page_name", "privacy_policy");
        context.startActivity(intent);
    }
}
