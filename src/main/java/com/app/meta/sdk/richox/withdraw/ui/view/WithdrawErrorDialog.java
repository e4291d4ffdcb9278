package com.app.meta.sdk.richox.withdraw.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.richox.withdraw.ui.WithdrawConfig;
import com.app.meta.sdk.ui.dialog.BaseDialog2;
import com.app.meta.sdk.ui.dialog.listener.DialogListener;

/**
 * Failure dialog of the withdraw screen: the error tip's title and text, the card of the failed
 * withdraw, an optional feedback button (left) and a back button (right). The setters only store
 * values; onCreate applies them once.
 */
public class WithdrawErrorDialog extends BaseDialog2 {

    public TextView titleView;
    public TextView descView;
    public TextView feedbackView;
    public TextView sureView;
    public ImageView closeView;
    public WithdrawCardView cardView;

    public String title;
    public String desc;
    public String rightText;
    public boolean showFeedBack;
    public WithdrawConfig.Channel channel;
    public float cashAmount;
    public DialogListener listener;

    public WithdrawErrorDialog(Context context) {
        super(context);
    }

    public WithdrawErrorDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public WithdrawErrorDialog setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    /**
     * An int argument is a string resource id. If the lookup fails, the text is left unchanged.
     */
    public WithdrawErrorDialog setRight(int resId) {
        try {
            this.rightText = getContext().getString(resId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * With true the feedback button is shown and reports through the listener's onLeftClick.
     */
    public WithdrawErrorDialog isShowFeedBack(boolean showFeedBack) {
        this.showFeedBack = showFeedBack;
        return this;
    }

    public WithdrawErrorDialog setWithdrawData(WithdrawConfig.Channel channel, float cashAmount) {
        this.channel = channel;
        this.cashAmount = cashAmount;
        return this;
    }

    public WithdrawErrorDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_dialog_withdraw_error);

        titleView = findViewById(ViewIds.textView_error_title);
        titleView.setText(title);

        descView = findViewById(ViewIds.textView_error_desc);
        descView.setText(desc);

        cardView = findViewById(ViewIds.withdrawCardView);
        cardView.setData(channel, cashAmount);

        feedbackView = findViewById(ViewIds.textView_error_feedback);
        feedbackView.setVisibility(showFeedBack ? View.VISIBLE : View.GONE);
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });

        sureView = findViewById(ViewIds.textView_error_sure);
        // Without a text of its own the button keeps the layout's label.
        if (!TextUtils.isEmpty(rightText)) {
            sureView.setText(rightText);
        }
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });

        closeView = findViewById(ViewIds.imageView_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
    }
}
