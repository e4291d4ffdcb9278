/*
 * Collects a guide's settings into one Configuration and an ordered list of GuideComponent, then
 * hands both to a new GuideController in createGuide. Every setter, addComponent and createGuide
 * first calls checkNotBuilt. After createGuide, any further call on the same builder therefore
 * throws IllegalStateException.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the target, the look of the mask and the components, then builds the GuideController
 * that shows them. A builder builds one guide.
 */
public class GuideBuilder {

    /**
     * The guide's owner, told when the user has dismissed it.
     */
    public interface GuideBuilderOptions {
        void onDismiss();
    }

    public interface GuideListener {
        void onShown();

        void onDismiss();
    }

    public interface OverlayListener {
    }

    public interface ShowListener {
    }

    /**
     * Passed as it stands to the controller in createGuide.
     */
    public Configuration config = new Configuration();
    public List<GuideComponent> components = new ArrayList<>();
    /**
     * Set only by createGuide and never cleared.
     */
    public boolean built;

    public GuideBuilder() {
    }

    public GuideBuilder setTargetView(View targetView) {
        checkNotBuilt();
        config.targetView = targetView;
        return this;
    }

    /**
     * Out-of-range values are clamped to 0..255.
     */
    public GuideBuilder setAlpha(int alpha) {
        checkNotBuilt();
        // For example, 300 becomes 255 and -5 becomes 0.
        config.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        checkNotBuilt();
        config.overlayTarget = overlayTarget;
        return this;
    }

    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        checkNotBuilt();
        config.outsideTouchable = outsideTouchable;
        return this;
    }

    public GuideBuilder setXOffset(int xOffset) {
        checkNotBuilt();
        config.xOffset = xOffset;
        return this;
    }

    public GuideBuilder setYOffset(int yOffset) {
        checkNotBuilt();
        config.yOffset = yOffset;
        return this;
    }

    /**
     * There is no null or duplicate check, so a component added twice appears twice in the
     * controller's array.
     */
    public GuideBuilder addComponent(GuideComponent component) {
        checkNotBuilt();
        components.add(component);
        return this;
    }

    public GuideController createGuide() {
        checkNotBuilt();
        // Set before the controller is built, so the builder counts as used even if that setup
        // throws.
        built = true;
        GuideController controller = new GuideController();
        // The array copies the list as it is now; the list cannot grow later because addComponent
        // throws once built is set.
        controller.setComponents(components.toArray(new GuideComponent[0]));
        controller.setConfiguration(config);
        return controller;
    }

    public final void checkNotBuilt() {
        if (built) {
            throw new IllegalStateException("Already created, rebuild a new one.");
        }
    }
}
