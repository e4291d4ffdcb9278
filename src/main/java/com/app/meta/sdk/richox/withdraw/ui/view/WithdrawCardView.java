package com.app.meta.sdk.richox.withdraw.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.richox.withdraw.ui.WithdrawConfig;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Card of one withdraw: the channel's icon and name and the cash amount. Shown on the withdraw,
 * result and error screens.
 */
public class WithdrawCardView extends FrameLayout {

    public ImageView channelIcon;
    public TextView channelName;
    public TextView cashText;

    public WithdrawCardView(Context context) {
        super(context);
        initView(context);
    }

    public WithdrawCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WithdrawCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, LayoutRes.meta_sdk_customview_withdraw_card, this);

        channelIcon = findViewById(ViewIds.imageView_channel);
        channelName = findViewById(ViewIds.textView_name);
        cashText = findViewById(ViewIds.textView_cash);
    }

    /**
     * A null channel shows the default icon and no name.
     */
    public void setData(WithdrawConfig.Channel channel, float cashAmount) {
        WithdrawConfig.Channel.showIcon(getContext(), channelIcon, channel);
        channelName.setText(channel != null ? channel.getShowName() : "");
        // Formatted for the device locale, as the record list does: 1.5 shows as "1.5" in English.
        cashText.setText(NumberFormat.getInstance(Locale.getDefault()).format(cashAmount));
    }
}
