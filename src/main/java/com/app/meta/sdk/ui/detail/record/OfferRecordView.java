/*
 * Draws one completed-offer row: an optional date header, a title and icon chosen by offer
 * category, an optional cover, the reward amount and a more link to OfferRecordActivity. bind
 * fills the views for an offer and runs again each time the row is reused. bindTimeText turns the
 * offer's asset time into today, yesterday or a formatted date, judged against the SDK's server
 * time.
 */
package com.app.meta.sdk.ui.detail.record;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.TimeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class OfferRecordView extends ConstraintLayout {

    public MetaAdvertiser advertiser;
    public MetaOffer offer;

    public TextView timeText;
    public ImageView iconImage;
    public ImageView coverImage;
    public TextView titleText;
    public TextView coinText;
    public View moreLayout;

    public OfferRecordView(Context context) {
        super(context);
        initView(context, null);
    }

    public OfferRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public OfferRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public OfferRecordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * All four constructors inflate the same layout into this view and cache its child views. The
     * click handlers read the advertiser and offer set by the latest bind.
     */
    public final void initView(Context context, AttributeSet attrs) {
        inflate(context, LayoutRes.meta_sdk_customview_offer_record, this);
        TextView groupTitleView = findViewById(ViewIds.textView_group_title);

        timeText = findViewById(ViewIds.textView_time);

        iconImage = findViewById(ViewIds.imageView_icon);
        coverImage = findViewById(ViewIds.imageView_cover);
        titleText = findViewById(ViewIds.textView_offer_title);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logging is enabled, a title tap opens a debug dialog for the offer. This
                // casts the context to Activity, so that path needs the view to be hosted in one.
                if (LogUtil.isEnable()) {
                    MetaOfferWallManager.showOfferDebugInfoDialog((Activity) getContext(), advertiser, offer);
                }
            }
        });
        coinText = findViewById(ViewIds.textView_offer_coin);
        moreLayout = findViewById(ViewIds.layout_more);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferRecordActivity.start(getContext(), advertiser);
            }
        });
    }

    public void bind(MetaAdvertiser advertiser, MetaOffer offer, MetaOffer prevOffer,
                     boolean showGroupTitle, boolean showMore, boolean isLastOfGroup) {
        this.advertiser = advertiser;
        this.offer = offer;

        // binding time
        if (prevOffer == null) {
            // The first row always gets a date header.
            bindTimeText(offer);
        } else if (!TimeUtil.isSameDay(prevOffer.getAssetTime(), offer.getAssetTime())) {
            bindTimeText(offer);
        } else {
            // A row from the same day as the row above hides its header, so each day's group shows
            // its date once.
            timeText.setVisibility(View.GONE);
        }

        // Cleared first because only activation offers set a cover, so a reused row does not keep
        // an old one.
        coverImage.setImageDrawable(null);

        // Duration offers put the play minutes into the title, activation offers take title and
        // icon from the material and add a cover, and sign-in offers use a fixed title. Each
        // branch sets a category icon.
        if (offer.isDurationCategory()) {
            titleText.setText(getResources().getString(StringRes.meta_sdk_adv_detail_duration_v2_title, offer.getPlayDurationMin()));
            iconImage.setImageResource(DrawableIds.meta_sdk_adv_detail_offer_icon_duration_completed);
        } else if (offer.isActivationCategory()) {
            titleText.setText(offer.getMaterial().getTitle());
            ((RequestBuilder) Glide.with(getContext())
                    .load(offer.getMaterial().getIcon())
                    .placeholder(DrawableIds.meta_sdk_adv_detail_offer_icon_activation))
                    .into(iconImage);
            coverImage.setImageResource(DrawableIds.meta_sdk_adv_detail_offer_icon_activation_cover_completed);
        } else if (offer.isSignInCategory()) {
            titleText.setText(StringRes.meta_sdk_adv_detail_sign_title);
            iconImage.setImageResource(DrawableIds.meta_sdk_adv_detail_offer_icon_sign_completed);
        }

        // A non-empty material icon URL replaces the icon in every category, and the drawable set
        // above serves as the placeholder while it loads.
        String icon = offer.getMaterial().getIcon();
        if (!TextUtils.isEmpty(icon)) {
            ((RequestBuilder) Glide.with(getContext()).load(icon).placeholder(iconImage.getDrawable())).into(iconImage);
        }

        coinText.setText(offer.getAssetAmountString());
        // The more link appears only when the caller asks for it and the row is the last of its
        // group.
        moreLayout.setVisibility(showMore && isLastOfGroup ? View.VISIBLE : View.GONE);
    }

    public final void bindTimeText(MetaOffer offer) {
        long assetTime = offer.getAssetTime();
        // Day boundaries are judged against server time rather than the device clock.
        long curTime = MetaSDK.getInstance().getServerTime();
        if (TimeUtil.isSameDay(assetTime, curTime)) {
            timeText.setText(StringRes.meta_sdk_adv_detail_record_today);
        } else if (TimeUtil.isSameDay(assetTime, curTime - 86400000L)) {
            timeText.setText(StringRes.meta_sdk_adv_detail_record_yesterday);
        } else if (TimeUtil.isSameYear(assetTime, curTime)) {
            // Older dates in the current year show only month and day, and dates from earlier
            // years add the year.
            timeText.setText(TimeUtil.getFormatTime(assetTime, "MM-dd"));
        } else {
            timeText.setText(TimeUtil.getFormatTime(assetTime, "yyyy-MM-dd"));
        }
        timeText.setVisibility(View.VISIBLE);
    }
}
