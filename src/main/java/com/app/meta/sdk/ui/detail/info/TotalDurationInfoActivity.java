/*
 * Info screen that shows a second description string below the shared advertiser header, with
 * every line after the first indented.
 */
package com.app.meta.sdk.ui.detail.info;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.widget.TextView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.core.util.ScreenUtil;

public class TotalDurationInfoActivity extends BaseInfoActivity {

    /**
     * Started for a result with REQUEST_CODE, like the other info screens.
     */
    public static void start(Activity context, MetaAdvertiser advertiser) {
        Intent intent = new Intent(context, TotalDurationInfoActivity.class);
        intent.putExtra(BaseInfoActivity.EXTRA_ADV, advertiser);

        context.startActivityForResult(intent, REQUEST_CODE);
    }

    public TextView descView;

    @Override
    public int getLayoutId() {
        return LayoutRes.meta_sdk_activity_total_duration_info;
    }

    @Override
    public void initView() {
        super.initView();

        descView = findViewById(ViewIds.textView_desc_2);

        Spannable span = new SpannableString(getString(StringRes.meta_sdk_adv_total_duration_info_desc_2));

        //标准Span 缩进16dp
        LeadingMarginSpan.Standard span2 = new LeadingMarginSpan.Standard(0, ScreenUtil.dp2px(this, 16));
        // Standard(0, rest) leaves the first line flush and indents each later line by 16dp, which
        // is 48px at a density of 3. The span covers the whole text and grows if text is inserted
        // at either end.
        span.setSpan(span2, 0, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        descView.setText(span);
    }
}
