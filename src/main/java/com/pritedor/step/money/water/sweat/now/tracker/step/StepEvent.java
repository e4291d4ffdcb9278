package com.pritedor.step.money.water.sweat.now.tracker.step;

/**
 * Posted on EventBus by RunService when the stored step data changed: today's row was written, or
 * a new day began.
 */
public class StepEvent {

    public static final int TYPE_SAVED = 1;
    public static final int TYPE_NEW_DAY = 2;

    public final int type;

    public StepEvent(int type) {
        this.type = type;
    }
}
