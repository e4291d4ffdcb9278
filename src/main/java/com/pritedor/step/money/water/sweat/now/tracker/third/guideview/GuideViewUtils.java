package com.pritedor.step.money.water.sweat.now.tracker.third.guideview;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Geometry and view helpers of the guide mask.
 */
public class GuideViewUtils {

    /**
     * The view's bounds in window coordinates, less the given origin (the mask's own window
     * position), so the rect is in the mask's coordinates.
     */
    public static Rect getViewRect(View view, int originX, int originY) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int left = location[0] - originX;
        int top = location[1] - originY;
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }

    /**
     * Inflates the component's view and tags it with where MaskView is to place it.
     */
    public static View componentToView(LayoutInflater inflater, GuideComponent component, String description) {
        component.setDescription(description);
        View view = component.createGuideView(inflater);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        MaskView.LayoutParams lp = params == null
                ? new MaskView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new MaskView.LayoutParams(params);
        lp.shape = component.getShape();
        lp.padding = component.getPadding();
        lp.offsetX = component.getXOffset();
        lp.offsetY = component.getYOffset();
        view.setLayoutParams(lp);
        return view;
    }
}
