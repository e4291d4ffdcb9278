package com.pritedor.step.money.water.sweat.now.tracker.checkin;

/**
 * One entry of the daily task list. The type selects the task's row and model; two entries of the
 * same type are the same task.
 */
public class BonusEvent {

    public final int type;

    public BonusEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "BonusEvent{type=" + type + "}";
    }
}
