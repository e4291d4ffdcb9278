/*
 * A builder-style confirm dialog. Each setter stores a value in a field and returns this, and
 * onCreate reads those fields once to fill in the title, description, two optional buttons and a
 * close icon. A setter called after onCreate has run changes the field but not the view that is
 * already shown. Button and close clicks are passed to the DialogListener, which is read at click
 * time, and none of the handlers dismisses the dialog.
 */
package com.app.meta.sdk.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.ui.dialog.listener.DialogListener;

public class ConfirmDialog extends BaseDialog2 {

    public TextView titleView;
    public TextView descView;
    public TextView leftButtonView;
    public TextView rightButtonView;
    public ImageView closeView;

    public CharSequence desc;
    /**
     * Extra margin in dp for every description line after the first; zero or negative leaves the
     * description plain.
     */
    public int descSpanDp;
    public DialogListener listener;
    public String leftText;
    public String rightText;
    public CharSequence title;
    public boolean showCloseView;

    public ConfirmDialog(Activity activity) {
        super(activity);
    }

    /**
     * Resolves the string at once through the dialog context. If the lookup throws, the trace is
     * printed and the previous desc is kept, so chaining still works.
     */
    public ConfirmDialog setDescRes(int resId) {
        try {
            this.desc = getContext().getString(resId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return this;
    }

    public ConfirmDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setDesc(CharSequence desc) {
        this.desc = desc;
        return this;
    }

    public ConfirmDialog setDescSpanDp(int descSpanDp) {
        this.descSpanDp = descSpanDp;
        return this;
    }

    public ConfirmDialog setTitleText(CharSequence title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setLeftRes(int id) {
        try {
            this.leftText = getContext().getString(id);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return this;
    }

    public ConfirmDialog setRightRes(int id) {
        try {
            this.rightText = getContext().getString(id);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return this;
    }

    public ConfirmDialog setTitleRes(int resId) {
        try {
            this.title = getContext().getString(resId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.meta_sdk_dialog_confirm);

        titleView = findViewById(ViewIds.textView_title);
        titleView.setText(title);

        descView = findViewById(ViewIds.textView_desc);
        // LeadingMarginSpan.Standard(0, rest) gives a hanging indent. With descSpanDp 16, the
        // first line starts at the edge and each wrapped line starts 16dp in, converted to pixels
        // by dp2px. desc must be set here, because the SpannableString is built from it.
        if (descSpanDp > 0) {
            SpannableString spannable = new SpannableString(desc);
            LeadingMarginSpan.Standard ls = new LeadingMarginSpan.Standard(
                    0, ScreenUtil.dp2px(getContext(), descSpanDp));
            // The span covers the whole text, and its inclusive flags also let text inserted at
            // either end pick up the margin.
            spannable.setSpan(ls, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            descView.setText(spannable);
        } else {
            descView.setText(desc);
        }

        leftButtonView = findViewById(ViewIds.textView_left);
        // A null or empty label hides the button, so a one-button dialog is made by leaving one
        // side unset.
        if (!TextUtils.isEmpty(leftText)) {
            leftButtonView.setVisibility(View.VISIBLE);
            leftButtonView.setText(leftText);
            leftButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read when the button is tapped, so setListener still
                    // takes effect after show, and a null listener makes the tap do nothing.
                    if (listener != null) {
                        listener.onLeftClick();
                    }
                }
            });
        } else {
            leftButtonView.setVisibility(View.GONE);
        }

        rightButtonView = findViewById(ViewIds.textView_right);
        if (!TextUtils.isEmpty(rightText)) {
            rightButtonView.setVisibility(View.VISIBLE);
            rightButtonView.setText(rightText);
            rightButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRightClick();
                    }
                }
            });
        } else {
            rightButtonView.setVisibility(View.GONE);
        }
        closeView = findViewById(ViewIds.imageView_close);
        // This only switches the icon on; when the flag is false the layout's own visibility
        // stays. The click handler is attached either way.
        if (showCloseView) {
            closeView.setVisibility(View.VISIBLE);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
    }
}
