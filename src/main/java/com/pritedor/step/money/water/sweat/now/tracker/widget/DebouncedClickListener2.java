/*
 * Abstract click listener whose subclasses supply onSingleClick; one boolean gates the callback
 * for every view the same instance is attached to, so one listener set on two buttons lets only
 * one of them fire.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.view.View;

// Handles only the first click until reset() is called.
public abstract class DebouncedClickListener2 implements View.OnClickListener {
    public boolean clicked;

    public void reset() {
        clicked = false;
    }

    @Override
    public void onClick(View v) {
        if (clicked) {
            return;
        }
        // The flag is set before the callback, so a click triggered from inside onSingleClick is
        // also dropped.
        clicked = true;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);

    public interface Callback {
        void call();
    }
}
