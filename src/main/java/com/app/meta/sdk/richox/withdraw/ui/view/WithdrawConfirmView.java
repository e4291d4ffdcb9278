/*
 * Inflates the confirm layout and routes the sure and back buttons to a Listener. setData stores
 * the details that sure hands back; until it runs, onSure receives null. Without a listener both
 * buttons do nothing.
 */
package com.app.meta.sdk.richox.withdraw.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.richox.withdraw.model.GlobalWithdrawInfo;

/**
 * Second confirmation of the payee details before a withdraw. It shows the description that
 * WithdrawInputView generated and hands the same details back on confirm.
 */
public class WithdrawConfirmView extends FrameLayout {

    public TextView descView;
    public TextView sureView;
    public TextView backView;

    /**
     * Kept only to be passed back unchanged on sure; it is not shown or edited here.
     */
    public GlobalWithdrawInfo withdrawInfo;
    public Listener listener;

    public WithdrawConfirmView(Context context) {
        super(context);
        initView(context);
    }

    public WithdrawConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WithdrawConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, LayoutRes.meta_sdk_customview_withdraw_confirm, this);

        descView = findViewById(ViewIds.textView_confirm_desc);
        sureView = findViewById(ViewIds.textView_confirm_sure);
        backView = findViewById(ViewIds.textView_confirm_back);

        // The handlers read listener and withdrawInfo at click time, so setData and setListener
        // may be called after inflation.
        sureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSure(withdrawInfo);
                }
            }
        });
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
    }

    /**
     * confirmDesc may be empty when the channel asks for no details, and is shown as given.
     */
    public void setData(GlobalWithdrawInfo withdrawInfo, String confirmDesc) {
        this.withdrawInfo = withdrawInfo;
        descView.setText(confirmDesc);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onBack returns to the input form; onSure carries the same details that were given to
     * setData.
     */
    public interface Listener {
        void onBack();

        void onSure(GlobalWithdrawInfo withdrawInfo);
    }
}
