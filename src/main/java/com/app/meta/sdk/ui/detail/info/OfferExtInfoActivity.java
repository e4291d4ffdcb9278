/*
 * Info screen that shows an offer's completion guide as HTML in a WebView, under the shared
 * advertiser header.
 */
package com.app.meta.sdk.ui.detail.info;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;

public class OfferExtInfoActivity extends BaseInfoActivity {

    /**
     * Passes the advertiser and the offer's extended info as Serializable extras; initView reads
     * the second one back under the same key.
     */
    public static void start(Activity context, MetaAdvertiser advertiser, MetaOffer.ExtInfo extInfo) {
        Intent intent = new Intent(context, OfferExtInfoActivity.class);
        intent.putExtra(BaseInfoActivity.EXTRA_ADV, advertiser);
        intent.putExtra("extra_ext_info", extInfo);

        context.startActivityForResult(intent, REQUEST_CODE);
    }

    public WebView webView;

    @Override
    public int getLayoutId() {
        return LayoutRes.meta_sdk_activity_offer_ext_info;
    }

    @Override
    public void initView() {
        super.initView();

        MetaOffer.ExtInfo extInfo = (MetaOffer.ExtInfo) getIntent().getSerializableExtra("extra_ext_info");

        // With no info or an empty guide there is nothing to show, so the screen closes;
        // super.initView has already filled the header by then.
        if (extInfo == null || TextUtils.isEmpty(extInfo.getCompleteGuide())) {
            finish();
            return;
        }

        webView = findViewById(ViewIds.webview);
        // With a null base URL, the guide string is rendered as inline HTML decoded as UTF-8.
        webView.loadDataWithBaseURL(null, extInfo.getCompleteGuide(), "text/html", "utf-8", null);
    }
}
