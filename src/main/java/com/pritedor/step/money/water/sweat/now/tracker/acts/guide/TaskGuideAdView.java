/*
 * Card that shows one offer-wall advertiser's icon, name and reward amount. The one- and
 * two-argument constructors chain to the three-argument one, which inflates the layout and finds
 * the child views. setAdvertiser hides the card for null. Otherwise it reports the advertiser as
 * shown, loads the icon with rounded corners, fills the texts and starts an animation. Any
 * throwable along the way hides the card instead of propagating.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.recommend.RecommendTracker;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.anim.AnimUtil;

public class TaskGuideAdView extends ConstraintLayout {

    public TaskGuideAdView(@NonNull Context context) {
        this(context, null);
    }

    public TaskGuideAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskGuideAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.customview_task_guide_ad_view, this);
        mediaView = findViewById(R.id.task_guide_ad_view_media);
        titleView = findViewById(R.id.task_guide_ad_view_title);
        rewardAmountView = findViewById(R.id.task_guide_ad_view_reward_amount);
    }

    public TextView titleView;
    public TextView rewardAmountView;
    public ImageView mediaView;

    /**
     * The shown event is sent before any view is filled, so it is already reported even if a later
     * step fails and the card is hidden.
     */
    public void setAdvertiser(MetaAdvertiser advertiser) {
        if (advertiser == null) {
            this.setVisibility(View.GONE);
            return;
        }
        try {
            RecommendTracker.reportAdvertiserShown(this.getContext(), advertiser, "exit");
            // The radius dimension is converted to pixels and truncated to int for RoundedCorners.
            // The placeholder shows until the icon loads and stays if it never loads.
            int r= (int) this.getResources().getDimension(R.dimen.adv_icon_radius);
            Glide.with(getContext()).load(advertiser.getIconUrl())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(r)))
                    .placeholder(R.drawable.meta_sdk_adv_default_icon).into(mediaView);
            titleView.setText(advertiser.getName());
            rewardAmountView.setText(advertiser.getTotalAssetAmountString());
            AnimUtil.startAnim(this);
            AnimUtil.startAnim(this);
        } catch (Exception | Error e) {
            e.printStackTrace();
            setVisibility(View.GONE);
        }
    }
}
