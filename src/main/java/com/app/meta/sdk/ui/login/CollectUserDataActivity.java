/*
 * Shows the user-data agreement page: start() opens this WebViewActivity subclass with the
 * caller's URL and the localized user-data agreement title under the webview_url and webview_title
 * extras.
 */
package com.app.meta.sdk.ui.login;

import android.content.Context;
import android.content.Intent;

import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.richox.withdraw.ui.record.WebViewActivity;

public class CollectUserDataActivity extends WebViewActivity {

  public static void start(Context context, String url) {
    Intent intent = new Intent(context, CollectUserDataActivity.class);
    intent.putExtra("webview_title",
        context.getString(StringRes.meta_sdk_privacy_agree_user_data));
    intent.putExtra("webview_url", url);
    context.startActivity(intent);
  }
}
