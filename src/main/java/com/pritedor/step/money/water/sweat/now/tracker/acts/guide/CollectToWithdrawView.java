/*
 * Shows an integer amount between two tip strings in an inflated three-text layout. Every
 * constructor calls initView after the superclass constructor, so the text views exist before any
 * setter runs. setCollectAmount and setLeftAmount pick different tip pairs and then render the
 * amount with the device locale's number format.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritedor.record.reward.tracker.R;

import java.text.NumberFormat;
import java.util.Locale;

public class CollectToWithdrawView extends LinearLayout {

    public TextView tip1View;
    public TextView amountView;
    public TextView tip2View;

    public CollectToWithdrawView(Context context) {
        super(context);
        initView(context, null);
    }

    public CollectToWithdrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CollectToWithdrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CollectToWithdrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }


    /**
     * Inflating with this as the root attaches the layout's children straight to this
     * LinearLayout, so findViewById on this finds them.
     */
    public final void initView(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.customview_collect_to_withdraw, this);

        tip1View = findViewById(R.id.textView_tip1);
        amountView = findViewById(R.id.textView_amount);
        tip2View = findViewById(R.id.textView_tip2);
    }


    /**
     * Both arguments are string resource ids, so they must be valid resources or setText throws.
     */
    public final void setTips(int tip1Res,int tip2Res) {
        tip1View.setText(tip1Res);
        tip2View.setText(tip2Res);
    }

    public void setCollectAmount(int amount) {
        setTips(R.string.collect_to_withdraw_collect_1, R.string.collect_to_withdraw_collect_2);

        // The default locale's grouping applies, so 12345 shows as "12,345" in English and
        // "12.345" in German.
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        String amountString = numberFormat.format(amount);

        amountView.setText(amountString);
    }

    /**
     * Same rendering as setCollectAmount, only with the "left" tip strings around the number.
     */
    public void setLeftAmount(int amount) {
        setTips(R.string.collect_to_withdraw_left_1, R.string.collect_to_withdraw_left_2);

        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        String amountString = numberFormat.format(amount);

        amountView.setText(amountString);
    }
}
