package com.app.meta.sdk.core.meta.viewtrack;

/**
 * An ImpressionListener for callers that only act on the impression: window visibility changes
 * are ignored unless overridden.
 */
public abstract class SimpleImpressionListener implements ImpressionListener {

    @Override
    public void onVisible() {
        // Visibility alone needs no action here.
    }

    @Override
    public void onHidden() {
        // Visibility alone needs no action here.
    }
}
