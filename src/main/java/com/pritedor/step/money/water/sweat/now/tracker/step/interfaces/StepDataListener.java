package com.pritedor.step.money.water.sweat.now.tracker.step.interfaces;

/**
 * Told by RunService whenever today's step count changes.
 */
public interface StepDataListener {

    /**
     * @param step   today's steps so far
     * @param target the daily step target
     */
    void onStepData(int step, int target);
}
