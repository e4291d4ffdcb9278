/*
 * Error dialog with the medium layout, built the same way as CommonErrorDialog: chained setters
 * store the texts, the icon id and the feedback flag, and onCreate inflates the layout and calls
 * initViews. It has no close image. Clicks report through its own nested listener: the right
 * button calls onClose, and the help-center link calls onClickHelpCenter. It takes any Context,
 * but BaseDialog2 shows it only when that context is an Activity that is still running.
 */
package com.app.meta.sdk.ui.dialog;

import android.content.Context;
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
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.core.util.ScreenUtil;

public class CommonErrorDialogMedium extends BaseDialog2 {
    /**
     * Clicks are ignored while this is null.
     */
    public CommonErrorDialogListener listener;
    public TextView errorTitleView;
    public TextView errorDescView;
    public TextView rightButton;
    public TextView feedbackView;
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


    public CommonErrorDialogMedium(Context context) {
        super(context);
    }

    /**
     * Turns each img source into a drawable by parsing it as an integer resource id. A non-numeric
     * source throws NumberFormatException.
     */
    public final ImageGetter createImageGetter() {
        ImageGetter imageGetter = new ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                Resources resources = mContext.getResources();
                Drawable d = resources.getDrawable(id);
                // A drawable's bounds start empty, so it is given an 11 by 16 dp size here so that
                // it shows inside the text.
                d.setBounds(0, 0, ScreenUtil.dp2px(getContext(), 11), ScreenUtil.dp2px(getContext(), 16));
                return d;
            }
        };
        return imageGetter;
    }

    public final void initViews() {
        ImageGetter imageGetter = createImageGetter();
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
                        // The right button reports onClose, because this listener has no separate
                        // right-click callback.
                        listener.onClose();
                    }
                }
            });
        } else {
            rightButton.setVisibility(View.GONE);
        }
        feedbackView = findViewById(ViewIds.help_center_entrance_tv);
        feedbackView.setGravity(Gravity.CENTER_VERTICAL);
        // The help-center drawable's id is passed as a format argument, and the image getter
        // resolves it back to a drawable.
        String html = mContext.getString(StringRes.meta_sdk_comm_help_center_with_icon, DrawableIds.meta_sdk_login_error_feedback_tip);
        feedbackView.setText(Html.fromHtml(html, imageGetter, null));
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickHelpCenter();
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

    public int getContentLayoutId() {
        return LayoutRes.meta_sdk_dialog_common_error_medium;
    }

    public CommonErrorDialogMedium isShowFeedBack(boolean showFeedBack) {
        this.showFeedback = showFeedBack;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        initViews();
    }

    public CommonErrorDialogMedium setDesc(CharSequence desc) {
        this.descText = desc;
        return this;
    }

    public CommonErrorDialogMedium setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public CommonErrorDialogMedium setListener(CommonErrorDialogMedium.CommonErrorDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public CommonErrorDialogMedium setRight(int res) {
        this.rightTextRes = res;
        return this;
    }

    public CommonErrorDialogMedium setTitleText(CharSequence text) {
        this.titleText = text;
        return this;
    }

    /**
     * Callbacks for the right button (onClose) and for the help-center link (onClickHelpCenter).
     */
    public interface CommonErrorDialogListener {
        void onClose();

        void onClickHelpCenter();
    }
}
