/*
 * Shows a notice dialog that the user can leave only through its close icon or agree button,
 * because onCreate disables back presses and outside touches. Text and image come from fields set
 * before the dialog is shown. bindViews, called once from onCreate, looks up the views, fills them
 * and forwards the two clicks to the UserNoticeListener. Neither click handler dismisses the
 * dialog, so the listener decides what close and agree do.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritedor.record.reward.tracker.R;

public class UserNoticeDialog extends ScreenWidthDialog {

    public final String tag = "UserNoticeDialog";

    public UserNoticeListener listener;
    public TextView agreeButton;
    public ImageView imageView;
    public TextView textView;
    public ImageView closeButton;
    public int imageRes;
    public int titleRes;
    public String titleText;
    public int textRes;
    public String text;
    public int agreeRes;
    public String agreeText;
    public TextView titleView;

    public UserNoticeDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls are needed: setCancelable(false) blocks the back key, and
        // setCanceledOnTouchOutside(false) blocks taps outside the window.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentLayout(R.layout.dialog_user_notice);
        bindViews();
    }

    public final void bindViews() {
        titleView = (TextView) findViewById(R.id.user_notice_title);
        textView = (TextView) findViewById(R.id.user_notice_text);
        closeButton = (ImageView) findViewById(R.id.user_notice_close);
        imageView = (ImageView) findViewById(R.id.user_notice_img);
        agreeButton = (TextView) findViewById(R.id.user_notice_agree);
        // A positive resource id wins over the plain string. With titleRes at 0, titleText is
        // used, and if that is null the title shows empty. The text and agree label follow the
        // same rule.
        if (titleRes > 0) {
            titleView.setText(titleRes);
        } else {
            titleView.setText(titleText);
        }
        if (textRes > 0) {
            textView.setText(textRes);
        } else {
            textView.setText(text);
        }
        if (agreeRes > 0) {
            agreeButton.setText(agreeRes);
        } else {
            agreeButton.setText(agreeText);
        }
        // Set unconditionally, so with imageRes left at 0 the view shows no image.
        imageView.setImageResource(imageRes);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.close();
                }
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
    }

    /**
     * The setters only store values and must be called before the dialog is shown, because
     * bindViews reads them once.
     */
    public void setListener(UserNoticeListener listener) {
        this.listener = listener;
    }

    public void setAgreeRes(int agreeRes) {
        this.agreeRes = agreeRes;
    }

    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    /**
     * Callbacks for the close and agree buttons; neither is invoked if no listener was set.
     */
    public interface UserNoticeListener {
        void close();

        void onAgree();
    }
}
