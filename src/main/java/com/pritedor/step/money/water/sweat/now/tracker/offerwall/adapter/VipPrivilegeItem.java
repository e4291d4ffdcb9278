/*
 * Adapter item carrying the privilege that OfferListAdapter binds into the VIP banner row.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.adapter;

import com.app.meta.sdk.api.user.MetaUserPrivilege;

public class VipPrivilegeItem {
    public MetaUserPrivilege privilege;
}
