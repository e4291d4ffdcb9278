/*
 * Opens the terms-of-use page: start() launches this WebViewActivity subclass with the caller's
 * URL and the localized terms-of-use link title as the webview_url and webview_title extras.
 */
package com.app.meta.sdk.ui.login;

import android.content.Context;
import android.content.Intent;

import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.richox.withdraw.ui.record.WebViewActivity;

public class TermOfUseActivity extends WebViewActivity {

  public static void start(Context context, String url) {
    Intent intent = new Intent(context, TermOfUseActivity.class);
    intent.putExtra("webview_title",
        context.getString(StringRes.meta_sdk_privacy_agree_link_term_of_use));
    intent.putExtra("webview_url", url);
    context.startActivity(intent);
  }
}
