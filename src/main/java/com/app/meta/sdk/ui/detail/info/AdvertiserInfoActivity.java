/*
 * Info screen for an advertiser that adds a formatted description below the header that
 * BaseInfoActivity builds.
 */
package com.app.meta.sdk.ui.detail.info;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;

public class AdvertiserInfoActivity extends BaseInfoActivity {

    public TextView descView;

    /**
     * Started for a result under REQUEST_CODE; the advertiser travels as a Serializable extra that
     * BaseInfoActivity.onCreate reads back.
     */
    public static void start(Activity context, MetaAdvertiser advertiser) {
        Intent intent = new Intent(context, AdvertiserInfoActivity.class);
        intent.putExtra(BaseInfoActivity.EXTRA_ADV, advertiser);

        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.meta_sdk_activity_adv_info;
    }

    @Override
    public void initView() {
        super.initView();
        descView = findViewById(ViewIds.textView_desc);

        // Prefers the detailed description and falls back to the short one when it is null or
        // empty.
        String desc = advertiser.getDetailDescription();

        if (TextUtils.isEmpty(desc)) {
            desc = advertiser.getDescription();
        }

        // Html.fromHtml collapses raw newlines and tabs, so they become line breaks and em-space
        // entities first; for example "a\tb\nc" becomes "a&emsp;b<br/>c".
        desc = desc.replace("\n", "<br/>");
        desc = desc.replace("\t", "&emsp;");

        descView.setText(Html.fromHtml(desc));
    }
}
