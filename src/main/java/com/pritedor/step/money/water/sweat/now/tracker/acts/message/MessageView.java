/*
 * Compound row view that inflates its own layout and shows a message title, a body with clickable
 * links, a formatted time and an optional close icon. Taps on the close icon are forwarded to a
 * listener that can be set later through setCloseListener.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.message;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.meta.sdk.core.util.TimeUtil;
import com.pritedor.record.reward.tracker.R;

public class MessageView extends LinearLayout {

    public TextView descView;
    public TextView timeView;
    public TextView titleView;
    public ImageView closeView;

    public OnClickListener closeListener;

    public MessageView(Context context) {
        super(context);
        // Every constructor ends in initViews, so the child views exist whether the view is
        // created in code or from XML.
        initViews(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the findViewById calls below find them.
        inflate(context, R.layout.message_view, this);

        titleView = (TextView) findViewById(R.id.textView_title);
        descView = (TextView) findViewById(R.id.textView_desc);
        // LinkMovementMethod makes links in the body text respond to taps.
        descView.setMovementMethod(LinkMovementMethod.getInstance());
        timeView = (TextView) findViewById(R.id.textView_time);
        closeView = (ImageView) findViewById(R.id.imageView_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so it can be set or replaced at any point
                // after construction; taps do nothing while it is null.
                if(closeListener != null)
                    closeListener.onClick(v);
            }
        });
    }

    public void setCloseVisible(boolean flag){
        closeView.setVisibility(flag ? VISIBLE : GONE);
    }

    public ImageView getCloseImageView() {
        return closeView;
    }

    public void setCloseListener(OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setDesc(String text){
        descView.setText(text);
    }

    public void setTime(long time) {
        // The time is shown as year-month-day hour:minute via TimeUtil. The field is made visible
        // here in case the layout hides it until a time is set.
        String timeStr = TimeUtil.getFormatTime(time, "yyyy-MM-dd HH:mm");
        timeView.setText(timeStr);
        timeView.setVisibility(VISIBLE);
    }

    public void setTitle(String text){
        titleView.setText(text);
    }

}
