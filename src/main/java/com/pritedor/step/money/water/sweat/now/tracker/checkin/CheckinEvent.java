package com.pritedor.step.money.water.sweat.now.tracker.checkin;

/**
 * A task-list entry for one survey task; entries of the same type are told apart by the task id.
 */
public class CheckinEvent extends BonusEvent {

    public final String taskId;

    public CheckinEvent(int type, String taskId) {
        super(type);
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public String toString() {
        return "CheckinEvent{type=" + type + ", taskId=" + taskId + "}";
    }
}
