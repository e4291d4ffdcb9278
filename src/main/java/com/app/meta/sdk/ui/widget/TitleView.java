package com.app.meta.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;

/**
 * Title bar of the SDK's pages: a back icon and a title, inflated from the SDK layout into this
 * view by every constructor.
 */
public class TitleView extends ConstraintLayout {

    public ImageView backView;
    public TextView titleView;

    public TitleView(Context context) {
        super(context);
        initView(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, LayoutRes.meta_sdk_customview_title, this);
        backView = findViewById(ViewIds.titleView_imageView_back);
        titleView = findViewById(ViewIds.titleView_textView_title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Only the back icon takes the click.
     */
    public void setBackListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }
}
