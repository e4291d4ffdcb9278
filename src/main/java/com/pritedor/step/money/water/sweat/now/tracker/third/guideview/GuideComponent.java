package com.pritedor.step.money.water.sweat.now.tracker.third.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One view shown on the guide mask, placed against the highlighted target. getShape tells the side
 * of the target it sits on, getPadding how it lines up along that side, and the offsets (in dp)
 * move it from there.
 */
public interface GuideComponent {

    /** getShape: to the left of the target. */
    int SHAPE_LEFT = 1;
    /** getShape: above the target. */
    int SHAPE_TOP = 2;
    /** getShape: to the right of the target. */
    int SHAPE_RIGHT = 3;
    /** getShape: below the target. */
    int SHAPE_BOTTOM = 4;
    /** getShape: over the target. */
    int SHAPE_OVER = 5;

    /** getPadding: lined up with the target's start (left or top) edge. */
    int PADDING_START = 16;
    /** getPadding: lined up with the target's end (right or bottom) edge. */
    int PADDING_END = 32;
    /** getPadding: centred on the target. */
    int PADDING_CENTER = 48;

    int getShape();

    int getXOffset();

    int getYOffset();

    int getPadding();

    void setDescription(String description);

    View createGuideView(LayoutInflater inflater);

    void attachOptions(GuideBuilder.GuideBuilderOptions options);
}
