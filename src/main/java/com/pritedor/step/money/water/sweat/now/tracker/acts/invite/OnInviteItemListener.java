/*
 * Receives a student's user id and the confirmed InviteItem; InviteActivity registers it on its
 * list adapter.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite;

import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteItem;

public interface OnInviteItemListener {
    void onItemConfirmed(String userId,InviteItem inviteItem);
}
