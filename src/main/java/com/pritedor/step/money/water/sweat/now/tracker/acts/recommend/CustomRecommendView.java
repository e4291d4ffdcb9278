/*
 * Offer-wall recommendation card that fills the SDK's RecommendView with its own layout, showing
 * an advertiser's icon, name and total reward. The views and the icon transformation are bound
 * once at construction, and setAdvertiser fills them each time an advertiser is assigned.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.recommend;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.recommend.RecommendView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;

public class CustomRecommendView extends RecommendView {

    public ImageView iconView;
    public TextView titleView;
    public TextView rewardView;
    /**
     * Center-crop followed by rounded corners. It is built once in initViews and reused for every
     * icon load.
     */
    public MultiTransformation<Bitmap> iconTransformation;

    public CustomRecommendView(Context context) {
        super(context);
        initViews();
    }

    public CustomRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_custom_recommend_view;
    }

    /**
     * Called at the end of every constructor, after the base class has finished. It expects the
     * ids from layout_custom_recommend_view.
     */
    public final void initViews() {
        iconView = findViewById(R.id.custom_recommend_icon);
        titleView = findViewById(R.id.custom_recommend_title);
        rewardView = findViewById(R.id.custom_recommend_reward);

        // The radius comes from a dimension resource in pixels, truncated to an int for
        // RoundedCorners.
        int radius = (int) getResources().getDimension(R.dimen.custom_recommend_icon_radius);
        iconTransformation = new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius));
    }

    @Override
    public void setAdvertiser(MetaAdvertiser advertiser) {
        super.setAdvertiser(advertiser);
        // The icon view's context is preferred, and the application context is used only if that
        // is null.
        Context context = iconView.getContext();
        if (context == null) context = HabitGiftApp.getAppContext();
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // Glide refuses to load into a destroyed Activity. This early return also skips
                // the title and reward updates below.
                if (activity.isDestroyed() || activity.isFinishing()) return;
            }
            Glide.with(context)
                    .load(advertiser.getIconUrl())
                    .apply(RequestOptions.bitmapTransform(iconTransformation))
                    .placeholder(R.drawable.meta_sdk_adv_default_icon)
                    .into(iconView);
        }
        titleView.setText(advertiser.getName());
        rewardView.setVisibility(VISIBLE);
        // The total asset amount is formatted by NumberUtil and followed by a trailing space.
        rewardView.setText(NumberUtil.formatInt(advertiser.getTotalAssetAmount()) + " ");
    }
}
