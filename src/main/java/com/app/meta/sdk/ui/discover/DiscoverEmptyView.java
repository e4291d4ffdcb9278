/*
 * An empty-state view built on EmptyContentView that adds a feedback area. It hands the base class
 * its own layout through getLayoutId, and its init override looks up feedbackLayout only after
 * super.init has run. Both feedback methods dereference that field, so they need init to have run
 * first.
 */
package com.app.meta.sdk.ui.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.ui.widget.EmptyContentView;

public class DiscoverEmptyView extends EmptyContentView {

    public View feedbackLayout;

    public DiscoverEmptyView(Context context) {
        super(context);
    }

    public DiscoverEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoverEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DiscoverEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.meta_sdk_customview_discover_empty;
    }

    public void setFeedbackClickListener(OnClickListener listener) {
        feedbackLayout.setOnClickListener(listener);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        feedbackLayout = findViewById(ViewIds.layout_feedback);
    }

    public void setFeedbackVisible(boolean visible) {
        // GONE takes the feedback area out of the layout rather than leaving a blank gap.
        feedbackLayout.setVisibility(visible ? VISIBLE : GONE);
    }

}
