/*
 * Shows one advertiser as a row: its image, its name, and its first valid offer with the reward
 * amount and, for duration offers, a progress ring. All three constructors chain into initViews,
 * which inflates the layout and caches the child views that setAdvertiser writes to, so
 * setAdvertiser only works after construction. setAdvertiser keeps the chosen offer in a field,
 * and the debug click handler reads it from there.
 */
package com.app.meta.sdk.ui.ongoing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.ColorRes;
import com.app.meta.sdk.DimenRes;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.widget.CircleRadiusProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

public class OnGoingAdvView extends ConstraintLayout {

    public ImageView mediaImage;
    public TextView titleText;
    public TextView offerTitleText;
    public View coinLayout;
    public TextView coinText;
    public CircleRadiusProgressBar progressBar;

    public OnGoingAdvView(Context context) {
        this(context, null);
    }

    public OnGoingAdvView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public OnGoingAdvView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initViews(context);
    }

    public void setAdvertiser(@NonNull final MetaAdvertiser advertiser) {
        // The dimension is in pixels; the cast truncates it, e.g. 12.7 becomes 12.
        int radius = (int)getResources().getDimension(DimenRes.meta_sdk_adv_media_radius);
        // Cropping runs before rounding, so the corners are cut on the already-cropped bitmap.
        MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius));
        // The placeholder shows until Glide finishes loading and stays if the load fails.
        Glide.with(getContext()).load(advertiser.getMaterial().getImageUrl())
                .apply(RequestOptions.bitmapTransform(transformation))
                .placeholder(DrawableIds.meta_sdk_adv_default_media_corners).into(mediaImage);
        titleText.setText(advertiser.getName());

        // Overwritten on every bind; the debug listener reads this field at click time, so it sees
        // the latest offer.
        offer = advertiser.getFirstValidOffer();
        if (offer!=null) {
            // Duration-v2 offers show a title built from the play minutes; other offers use the
            // title from their material.
            if (offer.isDurationV2Category()) {
                String string = getResources().getString(StringRes.meta_sdk_adv_detail_duration_v2_title,offer.getPlayDurationMin());
                offerTitleText.setText(string);
            } else {
                offerTitleText.setText(offer.getMaterial().getTitle());
            }
            coinLayout.setVisibility(View.VISIBLE);
            coinText.setText(offer.getAssetAmountString());
            if (offer.isDurationCategory()) {
                // Both values are divided by 1000 before the int cast, e.g. total 90500 and
                // progress 45999 give a max of 90 and a progress of 45.
                long total = offer.getPlayDuration();
                long progress = offer.getStageCompletedDuration();
                progressBar.setMax((int)(total / 1000));
                progressBar.setProgress((int)(progress / 1000));
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // With no valid offer, the name is repeated as the offer title, and the reward and
            // progress are hidden.
            offerTitleText.setText(advertiser.getName());
            coinLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        // The debug dialog is wired only while logging is enabled, and it casts the view's context
        // to Activity.
        if (LogUtil.isEnable()) {
            shadowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MetaOfferWallManager.showOfferDebugInfoDialog((Activity)getContext(), advertiser, offer);
                }
            });
        }
    }

    /**
     * Inflates with this view as the root, so the children are attached directly; the findViewById
     * calls below depend on that.
     */
    public final void initViews(final Context context) {
        inflate(context, LayoutRes.meta_sdk_customview_ongoing_adv, this);
        mediaImage = findViewById(ViewIds.imageView_media);
        titleText = findViewById(ViewIds.textView_adv_title);
        offerTitleText = findViewById(ViewIds.textView_offer_title);
        coinLayout = findViewById(ViewIds.layout_coin);
        coinText = findViewById(ViewIds.textView_coin);
        progressBar = findViewById(ViewIds.progressBar);
        // Start and end colour pairs define gradients for the ring's track and for its filled
        // part.
        progressBar.setTrackColors(getContext().getColor(ColorRes.meta_sdk_ongoing_adv_progress_bg_start_color),
                getContext().getColor(ColorRes.meta_sdk_ongoing_adv_progress_bg_end_color));
        progressBar.setProgressColors(getContext().getColor(ColorRes.meta_sdk_ongoing_adv_progress_start_color),
                getContext().getColor(ColorRes.meta_sdk_ongoing_adv_progress_end_color));
        shadowView = findViewById(ViewIds.view_shadow);


    }

    public MetaOffer offer;
    public View shadowView;
}
