/*
 * Renders the privilege offer card. It loads the icon with Glide and shows the description, the
 * gem amount with a speed-up badge, and the total gems. The claim button appears only for a
 * rewarding offer whose reward has not yet been received. A click on the card opens the privilege
 * page, the action button sends the offer to the reward listener, and with logging enabled the
 * title opens a debug dialog. bind refreshes every field these handlers read and updates the tag
 * area from the user's privilege.
 */
package com.app.meta.sdk.ui.detail.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.ui.detail.listener.RewardListener;
import com.app.meta.sdk.ui.privilege.PrivilegeManager;
import com.bumptech.glide.Glide;

public class PrivilegeOfferView extends RelativeLayout {

    public View tagLayout;
    public View contentLayout;
    public ImageView vipImage;
    public TextView titleView;
    public TextView descView;
    public View gemLayout;
    public TextView gemSpeedUpView;
    public TextView gemView;
    public TextView totalGemView;
    public TextView actionButton;
    public RewardListener rewardListener;
    public MetaOffer offer;
    public MetaAdvertiser advertiser;

    public PrivilegeOfferView(Context context) {
        super(context);
        initView(context, null);
    }

    public PrivilegeOfferView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PrivilegeOfferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public PrivilegeOfferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public final void initView(Context context, @Nullable AttributeSet attrs) {
        inflate(context, LayoutRes.meta_sdk_customview_privilege_offer, this);
        tagLayout = findViewById(ViewIds.layout_tag);
        TextView tagView = findViewById(ViewIds.textView_tag);
        ImageView tagArrowImageView = findViewById(ViewIds.imageView_tag);
        contentLayout = findViewById(ViewIds.layout_content);
        vipImage = findViewById(ViewIds.imageView_vip);
        titleView = findViewById(ViewIds.textView_offer_title);
        descView = findViewById(ViewIds.textView_desc);
        gemLayout = findViewById(ViewIds.layout_gem);
        gemView = findViewById(ViewIds.textView_gem);
        gemSpeedUpView = findViewById(ViewIds.textView_gem_speedup);
        totalGemView = findViewById(ViewIds.textView_total_gem);
        actionButton = findViewById(ViewIds.textView_action);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardListener != null) {
                    rewardListener.onRewardClaimed(offer);
                }
            }
        });

        // Clicks land here only outside children that have their own listeners, so the action
        // button and a debug-enabled title handle their own clicks.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivilegeManager.getInstance().enterPrivilegePage((Activity) getContext(), "privilege_offer");
            }
        });
        if (LogUtil.isEnable()) {
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MetaOfferWallManager.showOfferDebugInfoDialog((Activity) getContext(), advertiser, offer);
                }
            });
        }
    }

    public void bind(MetaAdvertiser advertiser, MetaOffer offer) {
        this.advertiser = advertiser;
        this.offer = offer;
        // The level 0 privilege logo shows while the offer icon is loading.
        Glide.with(getContext()).load(offer.getMaterial().getIcon())
                .placeholder(DrawableIds.meta_sdk_privilege_logo_0)
                .into(vipImage);
        descView.setText(getContext().getString(StringRes.meta_sdk_adv_detail_privilege_desc, getContext().getString(StringRes.meta_sdk_privilege_rewards_name)));
        gemView.setText(offer.getAssetAmountString());
        //set speedup
        DurationV2OfferView.setSpeedUpTextView(gemSpeedUpView);
        // This reads the badge visibility, so it must run after setSpeedUpTextView. The gem block
        // gets a 4dp end margin when the badge is shown and 0 when it is gone.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) gemLayout.getLayoutParams();
        lp.setMarginEnd(ScreenUtil.dp2px(getContext(), gemSpeedUpView.getVisibility() == View.GONE ? 0 : 4));
        totalGemView.setText(offer.getGemTotalString());
        //Button
        actionButton.setVisibility(View.GONE);
        // The button is reset to GONE first so a reused view does not keep an earlier visible
        // state. It is shown only when the offer is rewarding and the reward id has not been
        // received.
        boolean alreadyReceived = MetaOfferWallManager.getInstance().hasReceiveOfferReward(offer.getId());
        if (offer.isRewardingStatus() && !alreadyReceived) {
            actionButton.setVisibility(View.VISIBLE);
        }
        //Update privilege state
        MetaUserPrivilege privilege = MetaUserManager.getInstance().getPrivilege(getContext());
        // A missing or disabled privilege goes straight to hideTag. At level 3 or above, an
        // invalid month also hides the tag, and a valid month calls updatePrivilegeState with
        // true. Below level 3, the month validity is passed through as it is, for example level 2
        // and not valid gives false.
        if (privilege == null || !privilege.isEnableStatus()) {
            hideTag();
        } else {
            boolean monthValid = privilege.isValidUntilThisMonth();
            LogUtil.d("PrivilegeOfferView", "isValidUntilThisMonth: " + monthValid);
            if (privilege.getCurrentLevel() >= 3) {
                if (!monthValid) {
                    hideTag();
                } else {
                    updatePrivilegeState(true, privilege);
                }
            } else {
                updatePrivilegeState(monthValid, privilege);
            }
        }
    }

    /**
     * Besides hiding the tag, the content's top margin is set to 0 so the content moves up into
     * the tag's space. setLayoutParams makes the new margin take effect.
     */
    public final void hideTag() {
        tagLayout.setVisibility(GONE);
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            lp.topMargin = 0;
            contentLayout.setLayoutParams(lp);
        }
    }

    // The tag is always hidden, whatever the privilege state.
    public final void updatePrivilegeState(boolean monthValid, MetaUserPrivilege privilege) {
        hideTag();
    }

    /**
     * The listener is stored rather than called. It is used only when the action button is
     * clicked, and a null value turns those clicks into no-ops.
     */
    public void setGetRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }
}
