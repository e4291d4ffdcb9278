/*
 * Inflates a full-width placeholder block whose empty-content area forwards taps to an optional
 * GoToDiscoverListener. The host sets the listener through setListener, and a click with no
 * listener set does nothing.
 */
package com.app.meta.sdk.ui.ongoing.gotodiscover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.ui.widget.EmptyContentView;

public class GoToDiscoverView extends ConstraintLayout {
    public EmptyContentView emptyContentView;
    public GoToDiscoverListener listener;

    public GoToDiscoverView(Context context) {
        super(context);
        initView(context, null);
    }

    public GoToDiscoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GoToDiscoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public GoToDiscoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
    }

    public void setListener(GoToDiscoverListener listener) {
        this.listener = listener;
    }

    /**
     * Every constructor ends here, so the layout is inflated into this view exactly once per
     * instance.
     */
    public final void initView(Context context, AttributeSet attrs) {
        inflate(context, LayoutRes.meta_sdk_customview_goto_discover, this);

        emptyContentView = findViewById(ViewIds.emptyContentView);
        emptyContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDiscoverClick();
                }
            }
        });
    }

    public interface GoToDiscoverListener {
        void onDiscoverClick();
    }
}
