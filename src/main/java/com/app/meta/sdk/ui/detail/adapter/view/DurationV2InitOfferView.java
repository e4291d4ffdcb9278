/*
 * Shows a duration offer that is not yet in the rewarding state: a circular progress bar animated
 * up to the seconds played, a percent label, title, description and coin texts, a speed-up badge,
 * and a background picked by the singleItem flag. DurationV2OfferView calls bind and passes its
 * isLastItem flag as singleItem. The constructors run initView, so the child views exist before
 * any bind call. bind stores the advertiser and offer in fields that the debug click listener
 * reads later.
 */
package com.app.meta.sdk.ui.detail.adapter.view;

import android.animation.ValueAnimator;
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
import com.dinuscxj.progressbar.CircleProgressBar;

public class DurationV2InitOfferView extends ConstraintLayout {

    public View contentView;
    public CircleProgressBar progressBar;
    public TextView percentView;
    public TextView titleView;
    public TextView descView;
    public TextView coinView;
    public TextView speedUpView;
    public MetaAdvertiser advertiser;
    public MetaOffer offer;

    public DurationV2InitOfferView(Context context) {
        super(context);
        initView(context, null);
    }

    public DurationV2InitOfferView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DurationV2InitOfferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public DurationV2InitOfferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public final void initView(Context context, @Nullable AttributeSet attrs) {
        inflate(context, LayoutRes.meta_sdk_customview_duration_v2_init_offer, this);
        contentView = findViewById(ViewIds.layout_content);
        progressBar = findViewById(ViewIds.progressBar);
        // The percent text is set on percentView from bind's animation listener, so the bar is
        // given no formatter of its own.
        progressBar.setProgressFormatter(null);
        percentView = findViewById(ViewIds.textView_percent);
        titleView = findViewById(ViewIds.textView_offer_title);
        descView = findViewById(ViewIds.textView_offer_desc);
        coinView = findViewById(ViewIds.textView_offer_coin);
        speedUpView = findViewById(ViewIds.textView_coin_speedup);
        // The debug listener is attached only while logging is enabled. It reads advertiser and
        // offer at click time, so it shows the most recently bound offer.
        if (LogUtil.isEnable()) {
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MetaOfferWallManager.showOfferDebugInfoDialog((Activity) getContext(), advertiser, offer);
                }
            });
        }
    }

    public void bind(MetaAdvertiser advertiser, MetaOffer offer, boolean singleItem) {
        this.advertiser = advertiser;
        this.offer = offer;
        // The duration is divided by 1000 and truncated, so 90500 gives 90 seconds.
        int maxSeconds = (int) (offer.getPlayDuration() / 1000);
        int progressSeconds;
        // In the init status the bar moves to the completed stage time. In any other status it
        // fills to maxSeconds.
        if (offer.isInitStatus()) {
            progressSeconds = (int) (offer.getStageCompletedDuration() / 1000);
        } else {
            progressSeconds = maxSeconds;
        }
        progressBar.setMax(maxSeconds);
        // The animation starts from the current progress unless that is above the target, in which
        // case it starts from 0. For example, a reused view at 50 with a target of 30 animates 0
        // to 30 instead of running backwards.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(
                progressBar.getProgress() <= progressSeconds ? progressBar.getProgress() : 0
                , progressSeconds);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                progressBar.setProgress(value);
                // Float division gives the share of the bar filled, for example 45 of 90 gives 50.
                // With maxSeconds 0, 0/0 is NaN and casts to 0, while a positive value gives
                // Infinity, casts to Integer.MAX_VALUE and is then clamped.
                int percent = (int) ((1f * value / maxSeconds) * 100);
                // The value is capped at 100 for when the completed time is longer than the play
                // duration, for example 100 of 90 gives 111, shown as 100.
                int percentTmp = Math.min(percent, 100);
                percentView.setText(getContext().getString(StringRes.meta_sdk_adv_detail_stage_percent, percentTmp));
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
        titleView.setText(getResources().getString(StringRes.meta_sdk_adv_detail_duration_v2_title, offer.getPlayDurationMin()));
        descView.setText(getResources().getString(StringRes.meta_sdk_adv_detail_duration_v2_desc, offer.getStageTotalDurationMin()));
        coinView.setText(offer.getAssetAmountString());
        // Only the init and ongoing statuses ask for the badge. setSpeedUpTextView can still hide
        // it based on privilege settings.
        if (offer.isInitStatus() || offer.isOnGoingStatus()) {
            DurationV2OfferView.setSpeedUpTextView(speedUpView);
        } else {
            speedUpView.setVisibility(View.GONE);
        }
        // The single background is used when this is the only or last item in the group, and the
        // multi background otherwise.
        contentView.setBackgroundResource(singleItem
                ? DrawableIds.meta_sdk_adv_detail_duration_v2_init_bg_single
                : DrawableIds.meta_sdk_adv_detail_duration_v2_init_bg_multi);
    }
}
