/*
 * Builds a two-button message dialog whose texts, message gravity and click callback are stored in
 * fields by chained setters before it is shown, then applied to the inflated layout in onCreate. A
 * button whose text is empty is hidden together with the margin view, so the dialog can show one
 * button or none. Clicks are forwarded to the listener read at click time, so the listener may be
 * set or replaced after the dialog is on screen.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pritedor.record.reward.tracker.R;

public class CommonDialog extends ScreenWidthDialog {

    /**
     * Message gravity to apply, with -1 meaning keep the layout's own gravity; set through either
     * message setter.
     */
    public int gravity = -1;
    public TextView titleView;
    public TextView messageView;
    public TextView cancelButton;
    public TextView confirmButton;
    public View marginView;
    public CharSequence titleText;
    public CharSequence messageText;
    public String cancelText;
    public String confirmText;
    /**
     * Receives cancel clicks as onLeftClick and confirm clicks as onRightClick; may be null, in
     * which case clicks do nothing here.
     */
    public ClickListener listener;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent onCreate runs first so the window is sized before the content layout is set
        // and its views are looked up.
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.dialog_common);

        titleView = (TextView) findView(R.id.textView_title);
        // A null title leaves the text view empty, since TextView shows null text as an empty
        // string.
        titleView.setText(titleText);
        messageView = (TextView) findView(R.id.textView_desc);
        messageView.setText(messageText);
        if (gravity != -1) {
            messageView.setGravity(gravity);
        }

        marginView = findView(R.id.text_margin);
        cancelButton = (TextView) findView(R.id.textView_cancel);


        // Null and "" both count as empty here, so a button whose text setter was never called or
        // whose resource lookup failed stays hidden.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLeftClick();

                    }
                }
            });
        } else {
            cancelButton.setVisibility(View.GONE);
            // The margin view is hidden if either button is missing, so a lone remaining button
            // has no spacer beside it.
            marginView.setVisibility(View.GONE);
        }

        confirmButton = (TextView) findView(R.id.textView_confirm);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRightClick();

                    }
                }
            });
        } else {
            confirmButton.setVisibility(View.GONE);
            marginView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the message from a string resource and sets gravity together; if the lookup throws,
     * both the text and the gravity keep their previous values.
     */
    public CommonDialog setMessageRes(int res, int gravity) {
        try {
            messageText = getDialogContext().getString(res);
            this.gravity = gravity;
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
        return this;
    }

    public CommonDialog setMessage(CharSequence res, int gravity) {
        messageText = res;
        this.gravity = gravity;
        return this;
    }

    /**
     * Returns this even when the resource lookup fails, leaving cancelText unchanged and therefore
     * the cancel button hidden if it was never set.
     */
    public CommonDialog setCancelTextRes(int res) {
        try {
            cancelText = getDialogContext().getString(res);
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
        return this;
    }

    public CommonDialog setListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }

    public CommonDialog setConfirmTextRes(int res) {
        try {
            confirmText = getDialogContext().getString(res);
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
        return this;
    }

    /**
     * Must be called before the dialog is created, because the title is only copied to the view in
     * onCreate.
     */
    public CommonDialog setTitleRes(int res) {
        try {
            titleText = getDialogContext().getString(res);
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
        return this;
    }

    public interface ClickListener {
        void onLeftClick();
        void onRightClick();
    }

}
