package com.pritedor.step.money.water.sweat.now.tracker.third.guideview;

import android.view.View;

/**
 * What GuideBuilder collected for one guide. -1 means "none" for the ids and animations.
 */
public class Configuration {

    public View targetView = null;
    public int targetViewId = -1;
    /** 0 to 255. */
    public int alpha = 255;
    public int overlayColorRes = android.R.color.black;
    public int corner = 0;
    public int targetPadding = 0;
    public int targetPaddingLeft = 0;
    public int targetPaddingTop = 0;
    public int targetPaddingRight = 0;
    public int targetPaddingBottom = 0;
    /** MaskView.STYLE_ROUND_RECT or MaskView.STYLE_CIRCLE. */
    public int targetStyle = MaskView.STYLE_ROUND_RECT;
    /** True draws the overlay over the target too, instead of cutting it out. */
    public boolean overlayTarget = false;
    /** True lets touches through the mask to the views under it. */
    public boolean outsideTouchable = false;
    public boolean autoDismiss = true;
    public int enterAnimationId = -1;
    public int exitAnimationId = -1;
    /** Extra shift of every component, in pixels. */
    public int xOffset = 0;
    public int yOffset = 0;
}
