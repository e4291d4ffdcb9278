/*
 * An error dialog for login failures, filled from fields that the fluent setters store before the
 * dialog is created. initViews reads those fields once and binds the views. The close icon, right
 * button and feedback line map to the listener's close, right and left callbacks. The feedback
 * line is HTML with an inline icon, resolved through an ImageGetter that turns the img source back
 * into a drawable resource id.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.ui.dialog.listener.DialogListener;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.widget.BaseDialog2;

public class LoginErrorDialog extends BaseDialog2 {

    /**
     * Gets the button callbacks; while it is null, the clicks are ignored.
     */
    public DialogListener listener;

    public CharSequence title;
    public CharSequence desc;
    public int iconRes;
    /**
     * 0 hides the right button; any other value is used as its string resource.
     */
    public int rightTextRes;
    public boolean showFeedback;

    public Context context;

    public ImageView closeImage;
    public TextView titleText;
    public TextView descText;
    public ImageView iconImage;
    public TextView rightButton;
    public TextView feedbackText;

    public LoginErrorDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.login_error_dialog);
        initViews();
    }

    /**
     * Each img tag's source must be a decimal drawable resource id; the getter loads that drawable
     * and sizes it to 11 × 16 dp so it sits in the line of text.
     */
    public final Html.ImageGetter createImageGetter() {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // the source of the <img> tag is a drawable resource id
                int id = Integer.parseInt(source);
                Drawable drawable = context.getResources().getDrawable(id);
                drawable.setBounds(0, 0, ScreenUtil.dp2px(getDialogContext(), 11),
                        ScreenUtil.dp2px(getDialogContext(), 16));
                return drawable;
            }
        };
        return imageGetter;
    }

    /**
     * Reads title, desc, iconRes, rightTextRes and showFeedback only here, so the setters have no
     * visible effect once the dialog is created.
     */
    public final void initViews() {
        Html.ImageGetter imageGetter = createImageGetter();
        closeImage = (ImageView) findView(R.id.close_img);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
        titleText = (TextView) findView(R.id.error_tips_title);
        titleText.setText(title);
        descText = (TextView) findView(R.id.error_tips_desc);
        descText.setText(desc);
        rightButton = (TextView) findView(R.id.textView_right);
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
        feedbackText = (TextView) findView(R.id.feedback_desc_tv);
        feedbackText.setGravity(Gravity.CENTER_VERTICAL);
        // Passes the icon's resource id as the format argument, so the formatted HTML's img source
        // becomes that id, which the ImageGetter parses back.
        String content = context.getString(R.string.login_failed_feedback_desc, R.drawable.ic_login_error_feedback_tip);
        feedbackText.setText(Html.fromHtml(content, imageGetter,null));
        feedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        feedbackText.setVisibility(showFeedback ? View.VISIBLE : View.GONE);
        iconImage = (ImageView) findView(R.id.error_tips_icon);
        // With 0, the icon defined by the layout stays.
        if (iconRes != 0) {
            iconImage.setImageResource(iconRes);
        }
    }

    public LoginErrorDialog setShowFeedback(boolean showFeedback) {
        this.showFeedback = showFeedback;
        return this;
    }

    public LoginErrorDialog setDesc(CharSequence desc) {
        this.desc = desc;
        return this;
    }

    public LoginErrorDialog setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public LoginErrorDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public LoginErrorDialog setRightText(int rightTextRes) {
        this.rightTextRes = rightTextRes;
        return this;
    }

    public LoginErrorDialog setTitleText(CharSequence title) {
        this.title = title;
        return this;
    }

}
