/*
 * A variant of the tab bar that inflates the top navigation layout instead; its constructors only
 * forward, and all behaviour is inherited.
 */
package com.app.meta.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.app.meta.sdk.LayoutRes;

public class OfferWallTopTabLayout extends OfferWallTabLayout {
    public OfferWallTopTabLayout(Context context) {
        super(context);
    }

    public OfferWallTopTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OfferWallTopTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OfferWallTopTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.meta_sdk_customview_offerwall_navigation_top;
    }
}
