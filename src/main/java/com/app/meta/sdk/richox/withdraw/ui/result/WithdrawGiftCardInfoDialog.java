/*
 * Shows a withdrawn gift card's code and optional PIN in a dialog, and tapping either row copies
 * that value to the clipboard. Callers set the withdraw param and the record comment through the
 * chained setters before showing it. onCreate sets the title, description, OK button and channel
 * icon, runs the base dialog setup, and then fills in the code and PIN rows. With no comment, or a
 * URL-type comment, only the generic title, description and icon are set. The param must be set
 * before the dialog is created, because onCreate reads its channel without a null check.
 */
package com.app.meta.sdk.richox.withdraw.ui.result;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.core.util.ToastUtil;
import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.app.meta.sdk.richox.withdraw.ui.RichOXWithdrawManager;
import com.app.meta.sdk.richox.withdraw.ui.WithdrawConfig;
import com.app.meta.sdk.ui.dialog.ImageDialog;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;

public class WithdrawGiftCardInfoDialog extends ImageDialog {
    public TextView codeText;
    public View codeLayout;
    public TextView pinText;
    public View pinLayout;

    public RichOXWithdrawManager.WithdrawParam param;
    public WithdrawRecord.Comment comment;

    public WithdrawGiftCardInfoDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return LayoutRes.meta_sdk_dialog_withdraw_gift_card_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitleText(StringRes.meta_sdk_withdraw_giftcard_info_dialog_title);
        setDesc(StringRes.meta_sdk_withdraw_giftcard_info_dialog_desc);
        setRight(StringRes.meta_sdk_comm_ok);

        // The default channel icon is passed first and the selected channel's icon second, so the
        // channel's icon is the later of the two calls.
        setImage(WithdrawConfig.Channel.getDefaultIcon());
        setImage(param.getWithdrawChannel().getIcon());

        // The only button, OK, just dismisses the dialog and has no other side effect.
        setListener(new SimpleDialogListener() {
            @Override
            public void onRightClick() {
                dismiss();
            }
        });

        // The view lookups below run after the base onCreate, so the dialog's layout is already
        // set up when they run.
        super.onCreate(savedInstanceState);

        // With a null or URL-type comment, the code and PIN rows keep whatever state the layout
        // gives them, and no copy listeners are attached.
        if (comment == null || comment.isUrlType()) {
            return;
        }

        codeText = findViewById(ViewIds.textView_code);
        // The displayed text wraps the code in a localized format string, but tapping the row
        // copies the raw code.
        codeText.setText(getContext().getString(StringRes.meta_sdk_withdraw_giftcard_info_dialog_code, comment.getCode()));

        codeLayout = findViewById(ViewIds.layout_code);
        codeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is empty, so only the code itself goes to the clipboard.
                ClipData clip = ClipData.newPlainText("", comment.getCode());
                clipboard.setPrimaryClip(clip);
                ToastUtil.show(getContext(), StringRes.meta_sdk_withdraw_record_code_copied);
            }
        });
        // The code row is made visible for every non-URL comment, even one whose code is empty.
        // WithdrawResultActivity opens this dialog only when the code or the PIN is non-empty.
        codeLayout.setVisibility(View.VISIBLE);

        pinText = findViewById(ViewIds.textView_pin);
        pinLayout = findViewById(ViewIds.layout_pin);

        // The PIN row is shown and made tappable only for a non-empty PIN. Otherwise it keeps its
        // layout state and gets no copy listener.
        if (!TextUtils.isEmpty(comment.getPin())) {
            pinText.setText(getContext().getString(StringRes.meta_sdk_withdraw_giftcard_info_dialog_pin, comment.getPin()));
            pinLayout.setVisibility(View.VISIBLE);
            pinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", comment.getPin());
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.show(getContext(), StringRes.meta_sdk_withdraw_record_pin_copied);
                }
            });
        }
    }

    /**
     * Returns this so that setParam, setComment and show can be chained.
     */
    public WithdrawGiftCardInfoDialog setParam(RichOXWithdrawManager.WithdrawParam param) {
        this.param = param;
        return this;
    }

    public WithdrawGiftCardInfoDialog setComment(WithdrawRecord.Comment comment) {
        this.comment = comment;
        return this;
    }
}
