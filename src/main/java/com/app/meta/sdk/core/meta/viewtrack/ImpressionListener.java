package com.app.meta.sdk.core.meta.viewtrack;

/**
 * Callbacks of InteractionTracker for one tracked container, on the main thread.
 */
public interface ImpressionListener {

    /**
     * The container's window became visible.
     */
    void onVisible();

    /**
     * The container's window was hidden.
     */
    void onHidden();

    /**
     * The container met the impression factor; called once per trackImpression.
     */
    void onImpression();
}
