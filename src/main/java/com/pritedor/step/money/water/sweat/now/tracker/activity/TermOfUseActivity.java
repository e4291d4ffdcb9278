package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.content.Context;
import android.content.Intent;

import com.pritedor.record.reward.tracker.R;

/**
 * Shows the app's terms of use page in the app's web view screen.
 */
public class TermOfUseActivity extends WebViewActivity {

    public static final String URL = "https://app.example/TermsOfUse.html";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from the application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TermOfUseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("webview_url", URL);
        intent.putExtra("webview_title", context.getString(R.string.splash_terms));
        intent.putExtra("page_name", "terms_of_use");
        context.startActivity(intent);
    }
}
