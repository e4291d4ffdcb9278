/*
 * Builds a screen-width dialog with an image, title, message, up to two text buttons and an
 * optional close icon, all configured through fields set before the dialog is first shown. Callers
 * fill the fields with the chained setters, each of which returns this, and then show the dialog.
 * onCreate reads the fields once: it sizes and loads the image, formats the message, and shows or
 * hides each button depending on whether its text is set. Every button click goes to the single
 * DialogListener, if one is set. Apart from setCloseVisible, changing a field after onCreate has
 * no effect on the views.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.ui.dialog.listener.DialogListener;
import com.bumptech.glide.Glide;
import com.pritedor.record.reward.tracker.R;

public class ImageDialog extends ScreenWidthDialog {

    public String title;
    public String message;
    public ImageView imageView;
    public ImageView closeButton;
    public TextView titleView;
    public TextView descView;
    public TextView rightButton;
    public TextView leftButton;
    public String leftText;
    public String rightText;
    /**
     * When true and a left label exists, the left button gets the cancel background and text
     * color.
     */
    public boolean leftCancelStyle;
    public DialogListener listener;
    public String imageUrl;
    /**
     * Drawable resource for the image; 0 means none. It is applied before imageUrl, so a non-empty
     * URL loaded by Glide replaces it.
     */
    public int imageRes;
    /**
     * True makes the close icon visible. When false, onCreate leaves the icon at whatever
     * visibility the layout gives it.
     */
    public boolean closeVisible;
    /**
     * Gravity applied to the message view; it defaults to start alignment.
     */
    public int gravity = Gravity.START;
    /**
     * Image size in dp, converted to pixels in onCreate; a value of 0 or less keeps the layout's
     * own size for that dimension.
     */
    public int imageHeight;
    public int imageWidth;
    /**
     * Indent in dp for every message line after the first; a value of 0 or less leaves the message
     * unstyled.
     */
    public int messageIndent;

    public ImageDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(getLayoutId());
        imageView = (ImageView) findViewById(R.id.imageView);
        // Size changes are written back through setLayoutParams so the image view is measured with
        // the new dimensions.
        if (imageHeight > 0) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = ScreenUtil.dp2px(getContext(), imageHeight);
            imageView.setLayoutParams(layoutParams);
        }
        if (imageWidth > 0) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = ScreenUtil.dp2px(getContext(), imageWidth);
            imageView.setLayoutParams(layoutParams);
        }
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
        }
        // Runs after the resource step, so when both are set the URL image ends up shown once
        // Glide finishes loading.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(getContext()).load(imageUrl).into(imageView);
        }


        titleView = (TextView) findViewById(R.id.textView_title);
        titleView.setText(title);
        descView = (TextView) findViewById(R.id.textView_desc);
        descView.setGravity(gravity);
        // LeadingMarginSpan.Standard(0, rest) keeps the first line flush and indents the lines
        // after it. The span covers the whole message, so every wrapped line after the first is
        // indented.
        if (messageIndent > 0) {
            SpannableString spannableString = new SpannableString(message);
            LeadingMarginSpan leadingMarginSpan = new LeadingMarginSpan.Standard(0,
                    ScreenUtil.dp2px(getContext(), messageIndent));
            spannableString.setSpan(leadingMarginSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            descView.setText(spannableString);
        } else {
            descView.setText(message);
        }

        leftButton = (TextView) findViewById(R.id.textView_left);
        // An empty or null label hides the button with GONE, so a dialog with no left text shows
        // only the right button.
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
            if (leftCancelStyle) {
                leftButton.setBackgroundResource(R.drawable.tx_common_cancel);
                leftButton.setTextColor(getContext().getColor(R.color.habit_delete_bg_color));
            }
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLeftClick();
                    }
                }
            });
        } else {
            leftButton.setVisibility(View.GONE);
        }

        rightButton = (TextView) findViewById(R.id.textView_right);
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRightClick();
                    }
                }
            });
        } else {
            rightButton.setVisibility(View.GONE);
        }
        closeButton = (ImageView) findViewById(R.id.imageView_close);
        // The close view is looked up with a null check so layouts without it still work. Its
        // listener is attached even while the icon is hidden.
        if (closeButton != null) {
            if (closeVisible) {
                closeButton.setVisibility(View.VISIBLE);
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCloseClick();
                    }
                }
            });
        }
    }

    /**
     * Subclasses can override this to supply another layout. onCreate needs that layout to contain
     * the image, title, description and both button views; the close view is optional.
     */
    public int getLayoutId() {
        return R.layout.dialog_image;
    }

    /**
     * Resolves the string at once through the dialog's context. If the lookup throws, the error is
     * printed and the previous message is kept.
     */
    public ImageDialog setMessageRes(int messageRes) {
        try {
            this.message = getContext().getString(messageRes);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return this;
    }

    public ImageDialog setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public ImageDialog setImageHeight(int heightDp) {
        this.imageHeight = heightDp;
        return this;
    }

    public ImageDialog setImageWidth(int widthDp) {
        this.imageWidth = widthDp;
        return this;
    }

    public ImageDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * As with the message setter, a failed lookup keeps the earlier right label. If the label
     * stays empty, onCreate hides the right button.
     */
    public ImageDialog setRightTextRes(int rightTextRes) {
        try {
            this.rightText = getContext().getString(rightTextRes);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * A failed lookup prints the error and leaves the title unchanged.
     */
    public ImageDialog setTitleRes(int titleRes) {
        try {
            this.title = getContext().getString(titleRes);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Unlike the other setters, this also updates an existing view and hides it with GONE when
     * false. Before onCreate, closeButton is null, so only the field is stored.
     */
    public ImageDialog setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
        if (closeButton != null) {
            closeButton.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
        }
        return this;
    }
}
