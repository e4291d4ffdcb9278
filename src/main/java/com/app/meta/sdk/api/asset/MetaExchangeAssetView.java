/*
 * Custom LinearLayout that inflates a fixed layout holding an icon and an amount label, then lets
 * callers set the amount, shown with locale digit grouping, and the icon resource. Every
 * constructor routes through initView, so both child views are bound before either setter can run.
 */
package com.app.meta.sdk.api.asset;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;

import java.text.NumberFormat;
import java.util.Locale;

public class MetaExchangeAssetView extends LinearLayout {


    public TextView amountText;
    public ImageView iconView;
    public int assetIconRes;
    public int assetAmount;

    public MetaExchangeAssetView(Context context) {
        super(context);
        initView(context, null);
    }

    public MetaExchangeAssetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MetaExchangeAssetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public MetaExchangeAssetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's children to it, which is why the
        // findViewById lookups below can find them.
        inflate(context, LayoutRes.meta_sdk_exchange_asset_info_view, this);
        iconView = (ImageView) findViewById(ViewIds.asset_icon);
        amountText = (TextView) findViewById(ViewIds.textView_coin_amount);
    }


    public void setAssetAmount(int assetAmount) {
        this.assetAmount = assetAmount;
        // The format follows the device locale on each call, so 1234567 shows as 1,234,567 in an
        // English locale and 1.234.567 in a German one.
        final NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        amountText.setText(numberFormat.format(this.assetAmount));
    }

    public void setAssetIcon(int assetRes) {
        this.assetIconRes = assetRes;
        iconView.setImageResource(this.assetIconRes);
    }

}
