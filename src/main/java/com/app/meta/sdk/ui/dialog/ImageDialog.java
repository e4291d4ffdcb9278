/*
 * A builder-style dialog with an image above the title, the description, two optional buttons and
 * an optional close icon. Setters store values in fields, and onCreate reads them once to build
 * the views from the layout returned by getLayoutRes. The image comes from a URL loaded by Glide,
 * with the resource image as placeholder, or else from the resource alone. showCloseImageView also
 * works after onCreate because it touches the stored view. Clicks go to the DialogListener, read
 * at click time, and none of the handlers dismisses the dialog.
 */
package com.app.meta.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.ColorRes;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.ui.dialog.listener.DialogListener;

public class ImageDialog extends BaseDialog2 {

    public TextView titleView;
    public TextView descView;
    public TextView leftButtonView;
    public TextView rightButtonView;
    public ImageView imageView;
    public ImageView closeView;

    public String title;
    public CharSequence desc;
    public int descSpanDp;
    public int imageRes;
    public DialogListener listener;
    public String leftText;
    public String rightText;
    /**
     * When true, the left button is drawn with the enabled background and the right-button text
     * colour instead of the layout's own style.
     */
    public boolean leftEnabledUI;
    /**
     * Image height in dp; 0 keeps the height given by the layout.
     */
    public int imageHeightDp;
    public boolean showCloseImage;

    public String imageUrl;

    public ImageDialog(Context context) {
        super(context);
    }

    public ImageDialog setDesc(CharSequence desc) {
        this.desc = desc;
        return this;
    }

    /**
     * Sets the image resource. If a URL is also set, this resource serves as the placeholder shown
     * while the URL loads.
     */
    public ImageDialog setImage(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public ImageDialog setLeft(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public ImageDialog setRight(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public ImageDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    /**
     * Resource overload of setDesc. If the lookup throws, the trace is printed and the previous
     * description is kept.
     */
    public ImageDialog setDesc(int resId) {
        try {
            this.desc = getContext().getString(resId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return this;
    }

    public ImageDialog setDescSpanDp(int descSpanDp) {
        this.descSpanDp = descSpanDp;
        return this;
    }

    /**
     * Public and not final, so a subclass can supply another layout that uses the same view ids;
     * onCreate inflates whatever this returns.
     */
    public int getLayoutRes() {
        return LayoutRes.meta_sdk_dialog_image;
    }

    public ImageDialog setImage(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ImageDialog setImageHeight(int imageHeightDp) {
        this.imageHeightDp = imageHeightDp;
        return this;
    }

    public ImageDialog setLeft(int id) {
        try {
            this.leftText = getContext().getString(id);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return this;
    }

    public ImageDialog setLeftEnabledUI(boolean enabledUI) {
        this.leftEnabledUI = enabledUI;
        return this;
    }

    public ImageDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageDialog setRight(int id) {
        try {
            this.rightText = getContext().getString(id);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return this;
    }

    public ImageDialog setTitleText(int resId) {
        try {
            this.title = getContext().getString(resId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Before onCreate this only records the flag. Afterwards it also sets the icon's visibility
     * directly, and here false hides it, unlike onCreate, which only ever turns it on.
     */
    public ImageDialog showCloseImageView(boolean isShow) {
        this.showCloseImage = isShow;
        if (closeView != null) {
            closeView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutRes());

        imageView = findViewById(ViewIds.imageView);
        // A non-empty URL takes priority over imageRes, which then only shows until Glide delivers
        // the loaded image.
        if (!TextUtils.isEmpty(imageUrl)) {
            com.bumptech.glide.Glide.with(getContext())
                    .load(imageUrl)
                    .placeholder(imageRes)
                    .into(imageView);
        } else {
            imageView.setImageResource(imageRes);
        }
        // Only the height is overridden, converted from dp to pixels; the width stays as the
        // layout defines it.
        if (imageHeightDp > 0) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = ScreenUtil.dp2px(getContext(), imageHeightDp);
            imageView.setLayoutParams(layoutParams);
        }
        titleView = findViewById(ViewIds.textView_title);
        titleView.setText(title);

        descView = findViewById(ViewIds.textView_desc);
        // The same hanging indent as the confirm dialog: the first line sits flush and wrapped
        // lines are inset by descSpanDp. desc must be set when the width is positive.
        if (descSpanDp > 0) {
            SpannableString spannable = new SpannableString(desc);
            LeadingMarginSpan.Standard ls = new LeadingMarginSpan.Standard(
                    0, ScreenUtil.dp2px(getContext(), descSpanDp));
            spannable.setSpan(ls, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            descView.setText(spannable);
        } else {
            descView.setText(desc);
        }

        leftButtonView = findViewById(ViewIds.textView_left);
        if (!TextUtils.isEmpty(leftText)) {
            leftButtonView.setVisibility(View.VISIBLE);
            leftButtonView.setText(leftText);
            // Restyles the left button in the enabled look, with the right-button text colour, so
            // both buttons can appear as primary actions.
            if (leftEnabledUI) {
                leftButtonView.setBackgroundResource(DrawableIds.meta_sdk_dialog_button_enable);
                leftButtonView.setTextColor(getContext().getColor(ColorRes.meta_sdk_text_dialog_right));
            }
            leftButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
        // The null check lets a layout from getLayoutRes leave out the close icon; the flag then
        // has no effect.
        if (closeView != null) {
            if (showCloseImage) {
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
}
