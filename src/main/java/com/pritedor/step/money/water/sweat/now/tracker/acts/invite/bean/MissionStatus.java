/*
 * Three states, Init, Success and Failed; allValues builds a new array on every call.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean;

public enum MissionStatus {
    Init,
    Success,
    Failed;

    public static MissionStatus[] allValues() {
        return new MissionStatus[]{Init, Success, Failed};
    }
}
