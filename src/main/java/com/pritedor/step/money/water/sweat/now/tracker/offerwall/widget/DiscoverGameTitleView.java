/*
 * Layout that inflates the discover-game title banner into itself from every constructor and adds
 * no other behavior.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pritedor.record.reward.tracker.R;

public class DiscoverGameTitleView extends ConstraintLayout {
    public DiscoverGameTitleView(Context context) {
        super(context);
        initView(context);
    }

    public DiscoverGameTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DiscoverGameTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DiscoverGameTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        // Passing this as the root attaches the inflated views as children of this layout.
        View.inflate(context, R.layout.layout_discover_game_title_banner, this);
    }
}
