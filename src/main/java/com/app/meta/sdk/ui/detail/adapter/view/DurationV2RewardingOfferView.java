/*
 * Shows an offer that is ready to be claimed: a title with the play minutes, the coin amount, and
 * an action button. A head label appears only on the first item, and the background is chosen for
 * a bottom or middle position. bind stores the advertiser and offer, and setGetRewardListener
 * stores the listener. The click handlers read these fields at click time.
 */
package com.app.meta.sdk.ui.detail.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.detail.listener.RewardListener;

public class DurationV2RewardingOfferView extends ConstraintLayout {

    public TextView headView;
    public View contentLayout;
    public TextView titleView;
    public TextView coinView;
    public TextView actionButton;
    public MetaAdvertiser advertiser;
    public RewardListener rewardListener;
    public MetaOffer offer;

    public DurationV2RewardingOfferView(Context context) {
        super(context);
        initView(context, null);
    }

    public DurationV2RewardingOfferView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DurationV2RewardingOfferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public DurationV2RewardingOfferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public final void initView(Context context, @Nullable AttributeSet attrs) {
        inflate(context, LayoutRes.meta_sdk_customview_duration_v2_rewarding_offer, this);
        headView = findViewById(ViewIds.textView_head);
        contentLayout = findViewById(ViewIds.layout_content);
        titleView = findViewById(ViewIds.textView_offer_title);
        coinView = findViewById(ViewIds.textView_offer_coin);
        actionButton = findViewById(ViewIds.textView_action);
        // With no listener set, the button does nothing. Before any bind call, offer is still
        // null, and that null is what the listener would receive.
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardListener != null) {
                    rewardListener.onRewardClaimed(offer);
                }
            }
        });
        // The debug title click is wired only when logging is enabled, using the advertiser and
        // offer from the latest bind.
        if (LogUtil.isEnable()) {
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MetaOfferWallManager.showOfferDebugInfoDialog((Activity) getContext(), advertiser, offer);
                }
            });
        }
    }

    public void bind(MetaAdvertiser advertiser, MetaOffer offer, boolean isFirstItem, boolean isLastItem) {
        this.advertiser = advertiser;
        this.offer = offer;
        titleView.setText(getResources().getString(StringRes.meta_sdk_adv_detail_duration_v2_title, offer.getPlayDurationMin()));
        coinView.setText(offer.getAssetAmountString());
        // Only the first item of the group shows the head label, so a run of rewarding items has a
        // single header.
        if (isFirstItem) {
            headView.setVisibility(View.VISIBLE);
        } else {
            headView.setVisibility(View.GONE);
        }
        // The last item gets the bottom background and every other item gets the middle one, so
        // stacked items read as one block.
        if (isLastItem) {
            contentLayout.setBackgroundResource(DrawableIds.meta_sdk_adv_detail_duration_v2_rewarding_bg_bottom);
        } else {
            contentLayout.setBackgroundResource(DrawableIds.meta_sdk_adv_detail_duration_v2_rewarding_bg_middle);
        }
    }

    public void setGetRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

}
