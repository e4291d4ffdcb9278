/*
 * Delivers a ready share path string; InviteEarnShare forwards it to its earnings view.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite;

public interface OnSharePathListener {
    void onSharePathReady(String sharePath);
}
