/*
 * Binds the annotated view fields of WithdrawOfferwallActivity from a source view, and sets them
 * back to null on unbind. Each lookup throws if its id is missing from the source, or if the view
 * cannot be cast to the field's type, so the layout must contain all five ids.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.pritedor.record.reward.tracker.R;

public class WithdrawOfferwallActivity_ViewBinding implements Unbinder {
  public WithdrawOfferwallActivity target;

  public WithdrawOfferwallActivity_ViewBinding(WithdrawOfferwallActivity target, View source) {
    this.target = target;

    target.mOfferWallRewardView = Utils.findRequiredViewAsType(source, R.id.offer_wall_reward_view, "field 'mOfferWallRewardView'", OfferWallRewardView.class);
    target.mTitleView = Utils.findRequiredView(source, R.id.title_view_panel, "field 'mTitleView'");
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.scroll_root, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mAdvertiserList = Utils.findRequiredView(source, R.id.advertiser_list_layout, "field 'mAdvertiserList'");
    target.mRootView = Utils.findRequiredView(source, R.id.withdraw_offerwall_root_view, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    WithdrawOfferwallActivity target = this.target;
    // Because the first unbind set target to null, a second call throws rather than clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOfferWallRewardView = null;
    target.mTitleView = null;
    target.mAppBarLayout = null;
    target.mAdvertiserList = null;
    target.mRootView = null;
  }
}
