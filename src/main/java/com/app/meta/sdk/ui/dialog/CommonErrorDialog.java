/*
 * Error dialog with a title, a description, an optional icon, an optional right button and an
 * optional feedback link that carries an inline drawable. Chained setters store these values, and
 * onCreate then inflates the layout from getContentLayoutId and builds the views from them in
 * initViews. Clicks on the close image, the right button and the feedback link report to the
 * DialogListener as close, right and left clicks.
 */
package com.app.meta.sdk.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.ui.dialog.listener.DialogListener;

public class CommonErrorDialog extends BaseDialog2 {
    public DialogListener listener;
    public TextView errorTitleView;
    public TextView errorDescView;
    public TextView rightButton;
    public TextView feedbackView;
    public ImageView closeImage;
    public ImageView errorIconView;
    public CharSequence descText;
    public CharSequence titleText;
    /**
     * String resource id for the right button; 0 hides the button.
     */
    public int rightTextRes;
    /**
     * Drawable resource id for the error icon; 0 keeps the icon from the layout.
     */
    public int imageRes;
    public boolean showFeedback;

    public int getContentLayoutId() {
        throw null;
    }

    public CommonErrorDialog isShowFeedBack(boolean showFeedBack) {
        this.showFeedback = showFeedBack;
        return this;
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        initViews();
    }

    public void initViews() {
        ImageGetter imageGetter = createImageGetter();
        closeImage = (ImageView) findViewById(ViewIds.close_img);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
        errorTitleView = (TextView) findViewById(ViewIds.error_tips_title);
        errorTitleView.setText(titleText);
        errorDescView = (TextView) findViewById(ViewIds.error_tips_desc);
        errorDescView.setText(descText);
        rightButton = findViewById(ViewIds.textView_right);
        if (rightTextRes != 0) {
            rightButton.setText(rightTextRes);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRightClick();
                    }
                }
            });
        } else {
            rightButton.setVisibility(View.GONE);
        }
        feedbackView = findViewById(ViewIds.feedback_desc_tv);
        feedbackView.setGravity(Gravity.CENTER_VERTICAL);
        // The feedback drawable's id is passed as a format argument. createImageGetter parses each
        // img source as an integer resource id.
        String html = mContext.getString(StringRes.meta_sdk_login_failed_feedback_desc, DrawableIds.meta_sdk_login_error_feedback_tip);
        feedbackView.setText(Html.fromHtml(html, imageGetter, null));
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        // Hidden unless isShowFeedBack(true) was called before onCreate.
        feedbackView.setVisibility(showFeedback ? View.VISIBLE : View.GONE);
        errorIconView = findViewById(ViewIds.error_tips_icon);
        if (imageRes != 0) {
            errorIconView.setImageResource(imageRes);
        }
    }

    /**
     * Each img source must be a decimal resource id, because Integer.parseInt throws
     * NumberFormatException on any other text.
     */
    public final ImageGetter createImageGetter() {
        ImageGetter imageGetter = new ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                Resources resources = mContext.getResources();
                Drawable d = resources.getDrawable(id);
                // A drawable's bounds start empty, so without this it would not show. Here it is
                // sized to 11 by 16 dp, converted to pixels.
                d.setBounds(0, 0, ScreenUtil.dp2px(getContext(), 11), ScreenUtil.dp2px(getContext(), 16));
                return d;
            }
        };
        return imageGetter;
    }

    public CommonErrorDialog setDesc(CharSequence desc) {
        this.descText = desc;
        return this;
    }

    public CommonErrorDialog setImage(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public CommonErrorDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public CommonErrorDialog setRight(int res) {
        this.rightTextRes = res;
        return this;
    }

    public CommonErrorDialog setTitleText(CharSequence text) {
        this.titleText = text;
        return this;
    }

    /**
     * Accepts only an Activity, the one kind of context for which BaseDialog2 shows or dismisses.
     */
    public CommonErrorDialog(Activity activity) {
        super(activity);
    }

}
