package com.pritedor.step.money.water.sweat.now.tracker.checkin.listener;

/**
 * Result of a daily task action (claim, sync, exchange). onSuccess or onFailed reports the outcome;
 * the other calls are optional steps some actions report as well.
 */
public interface TaskCallback {

    void onSuccess();

    void onFailed(int code, String message);

    /**
     * Part of the reward was granted, the rest failed.
     */
    default void onPartialSuccess() {
    }

    /**
     * The action has ended, whatever its outcome.
     */
    default void onComplete() {
    }

    /**
     * The task itself is finished for today.
     */
    default void onFinished() {
    }

    /**
     * The user confirmed the action in a dialog.
     */
    default void onConfirm() {
    }
}
