/*
 * Holds both duration sub-views and shows exactly one of them per bind, chosen by whether the
 * offer is in the rewarding status. It also provides the static setSpeedUpTextView, which
 * DurationV2InitOfferView and PrivilegeOfferView both call to style a badge from the current user
 * privilege config. The reward listener is passed only to the rewarding child, because only that
 * child has a claim button. The layout must be inflated in the constructors before bind,
 * setGetRewardListener or any child access.
 */
package com.app.meta.sdk.ui.detail.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.meta.sdk.ColorRes;
import com.app.meta.sdk.DimenRes;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.ui.detail.listener.RewardListener;
import com.app.meta.sdk.ui.privilege.PrivilegeManager;

public class DurationV2OfferView extends LinearLayout {

    public View durationContentLayout;
    public DurationV2InitOfferView initOfferView;
    public DurationV2RewardingOfferView rewardingOfferView;

    public DurationV2OfferView(Context context) {
        super(context);
        initView(context, null);
    }

    public DurationV2OfferView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DurationV2OfferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public DurationV2OfferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public final void initView(Context context, @Nullable AttributeSet attrs) {
        inflate(context, LayoutRes.meta_sdk_customview_duration_v2_offer, this);
        durationContentLayout = findViewById(ViewIds.layout_duration_content);
        initOfferView = findViewById(ViewIds.durationV2InitOfferView);
        rewardingOfferView = findViewById(ViewIds.durationV2RewardingOfferView);
    }

    /**
     * The badge is hidden when the privilege manager turns it off, when privilege is disabled,
     * when there is no config, or when the asset ratio is below 1. Otherwise it is styled,
     * labelled with the ratio, made visible and made clickable.
     */
    public static void setSpeedUpTextView(final TextView textView) {
        if (!PrivilegeManager.getInstance().isShowSpeedUpTextView()) {
            textView.setVisibility(View.GONE);
            return;
        }
        Context context = textView.getContext();
        MetaUserPrivilege.Config config = MetaUserManager.getInstance().getCurrentPrivilegeConfig(context);
        // config is checked for null before getAssetRatio is called, so a missing config hides the
        // badge instead of throwing.
        if (!MetaUserManager.getInstance().isPrivilegeEnable(context) || config == null || config.getAssetRatio() < 1) {
            textView.setVisibility(View.GONE);
            return;
        }
        // Levels 0 to 3 each get a matching text colour and background. Any other level leaves the
        // TextView's earlier styling in place, which for a reused view is whatever the last bind
        // set.
        switch (config.getLevel()) {
            case 3:
                textView.setTextColor(context.getColor(ColorRes.meta_sdk_text_adv_detail_offer_reward_privilege_3_speedup));
                textView.setBackgroundResource(DrawableIds.meta_sdk_privilege_reward_speedup_3);
                break;
            case 2:
                textView.setTextColor(context.getColor(ColorRes.meta_sdk_text_adv_detail_offer_reward_privilege_2_speedup));
                textView.setBackgroundResource(DrawableIds.meta_sdk_privilege_reward_speedup_2);
                break;
            case 1:
                textView.setTextColor(context.getColor(ColorRes.meta_sdk_text_adv_detail_offer_reward_privilege_1_speedup));
                textView.setBackgroundResource(DrawableIds.meta_sdk_privilege_reward_speedup_1);
                break;
            case 0:
                textView.setTextColor(context.getColor(ColorRes.meta_sdk_text_adv_detail_offer_reward_privilege_0_speedup));
                textView.setBackgroundResource(DrawableIds.meta_sdk_privilege_reward_speedup_0);
                break;
        }
        textView.setText(context.getString(StringRes.meta_sdk_privilege_speed_up, config.getAssetRatioString()));
        textView.setVisibility(View.VISIBLE);
        // A click opens the privilege page with the source "privilege_offer". The cast requires
        // the TextView's context to be an Activity.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivilegeManager.getInstance().enterPrivilegePage((Activity) textView.getContext(), "privilege_offer");
            }
        });
    }

    /**
     * A rewarding offer goes to the rewarding child with both position flags. Any other status
     * goes to the init child, which receives only isLastItem as its singleItem flag.
     */
    public void bind(MetaAdvertiser advertiser, MetaOffer offer, boolean isFirstItem, boolean isLastItem) {
        if (offer.isRewardingStatus()) {
            rewardingOfferView.bind(advertiser, offer, isFirstItem, isLastItem);
            rewardingOfferView.setVisibility(View.VISIBLE);
            initOfferView.setVisibility(View.GONE);
        } else {
            initOfferView.bind(advertiser, offer, isLastItem);
            initOfferView.setVisibility(View.VISIBLE);
            rewardingOfferView.setVisibility(View.GONE);
        }
        // Bottom padding equal to the offer margin is added only to the last item, so items above
        // the last sit flush together.
        durationContentLayout.setPadding(0, 0, 0, isLastItem
                ? (int) getResources().getDimension(DimenRes.meta_sdk_adv_detail_offer_margin)
                : 0);
    }

    public void setGetRewardListener(RewardListener rewardListener) {
        rewardingOfferView.setGetRewardListener(rewardListener);
    }
}
