package com.app.meta.sdk.core.meta.viewtrack;

/**
 * What counts as one impression of a tracked container.
 */
public interface ImpressionFactor {

    /**
     * Share of the container's area, in percent, that must be on screen.
     */
    int getMinPercentageViewed();

    /**
     * Visible area in pixels that is enough on its own; null or 0 leaves the decision to the
     * percentage.
     */
    Integer getMinVisiblePx();

    /**
     * Milliseconds the container must stay visible.
     */
    int getMinTimeViewed();
}
