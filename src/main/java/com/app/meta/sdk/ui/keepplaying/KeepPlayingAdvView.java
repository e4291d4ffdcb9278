/*
 * Draws one card for an advertiser, sized from the screen width. initView runs once, from the
 * constructor. It inflates the layout, fixes the sizes of the background and the icon, and wires
 * the click handlers. After that, bind fills the card for a given item each time it is bound. The
 * click handlers read the advertiser and position fields that bind overwrites, so a recycled card
 * reports the item it shows now. Clicks go to the KeepPlayingListener given through setListener;
 * the view does nothing on a click while no listener is set.
 */
package com.app.meta.sdk.ui.keepplaying;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.DimenRes;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class KeepPlayingAdvView extends ConstraintLayout {
    public ImageView backgroundView;
    public ImageView iconView;
    public TextView advTitleView;
    public TextView offerTitleView;
    public View coinLayout;
    public TextView coinView;
    public View moreLayout;

    /**
     * Taken from the advertiser's first valid offer on each bind. It can be null, and the debug
     * dialog is then passed null.
     */
    public MetaOffer offer;
    public MetaAdvertiser advertiser;
    public int position;
    public KeepPlayingView.KeepPlayingListener listener;

    /**
     * Chosen by position modulo the array length, so the backgrounds repeat every five cards; for
     * example, position 7 uses index 2.
     */
    public final int[] bgResIds = new int[]{
            DrawableIds.meta_sdk_keep_playing_bg_1,
            DrawableIds.meta_sdk_keep_playing_bg_2,
            DrawableIds.meta_sdk_keep_playing_bg_3,
            DrawableIds.meta_sdk_keep_playing_bg_4,
            DrawableIds.meta_sdk_keep_playing_bg_5
    };
    /**
     * Indexed the same way as bgResIds, so a card's background and its logo backing always share
     * the same index.
     */
    public final int[] logoBgResIds = new int[]{
            DrawableIds.meta_sdk_keep_playing_logo_bg_1,
            DrawableIds.meta_sdk_keep_playing_logo_bg_2,
            DrawableIds.meta_sdk_keep_playing_logo_bg_3,
            DrawableIds.meta_sdk_keep_playing_logo_bg_4,
            DrawableIds.meta_sdk_keep_playing_logo_bg_5
    };

    public KeepPlayingAdvView(Context context) {
        this(context, null);
    }

    public KeepPlayingAdvView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeepPlayingAdvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setListener(KeepPlayingView.KeepPlayingListener listener) {
        this.listener = listener;
    }

    public final void initView(Context context) {
        View.inflate(context, LayoutRes.meta_sdk_customview_keep_playing_adv, this);

        backgroundView = findViewById(ViewIds.imageView_bg);
        // Card width from the screen width minus 16dp on each side; height keeps the 148:96 ratio
        int width = (int) ((ScreenUtil.getScreenWidthDp(context) - 32) / 2.2162162162162162162162162162162f);
        ConstraintLayout.LayoutParams mParams = (ConstraintLayout.LayoutParams) backgroundView.getLayoutParams();
        // At this point the width still holds the dp value from the line above. The next line
        // overwrites it with the pixel size that all the later math uses.
        mParams.width = width;
        mParams.width = ScreenUtil.dp2px(context, mParams.width);
        // Height in pixels is derived from the pixel width; for example, a width of 300px gives
        // 300 / 148 * 96 = 194.59, which is truncated to 194.
        mParams.height = (int) ((float) mParams.width / 148f * 96);
        backgroundView.setLayoutParams(mParams);

        iconView = findViewById(ViewIds.imageView_icon);
        // Square icon sized relative to the card width (64 of 148)
        ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) iconView.getLayoutParams();
        // For example, a 300px card gives an icon of 300 / 148 * 64 = 129.7, so the icon is 129px
        // on each side.
        iconParams.height = iconParams.width = (int) ((float) mParams.width / 148f * 64);
        iconView.setLayoutParams(iconParams);
        // The padding is a fixed fraction of the icon size on each side, so the inset grows and
        // shrinks with the card.
        iconView.setPadding((int) (iconParams.width * 0.12658227848101265823417721518987f),
                (int) (iconParams.height * 0.063291139240506329113924050632911f),
                (int) (iconParams.width * 0.11392405063291139240506329113924f),
                (int) (iconParams.height * 0.17721518987341772151898734177215f));

        advTitleView = findViewById(ViewIds.textView_adv_title);
        offerTitleView = findViewById(ViewIds.textView_offer_title);

        coinLayout = findViewById(ViewIds.layout_coin);
        coinView = findViewById(ViewIds.textView_coin);

        moreLayout = findViewById(ViewIds.layout_more);
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });


        // The whole card is clickable, apart from the more area, which has its own handler. It
        // reports the fields set by the latest bind, not the values from when the view was
        // created.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdvertiserClick(advertiser, position);
                }
            }
        });
    }

    /**
     * Resets every field that can differ between items, so a recycled card never shows an earlier
     * advertiser's offer text, coin amount or more link.
     */
    public void bind(final MetaAdvertiser advertiser, int position, boolean isLast) {
        this.advertiser = advertiser;
        this.position = position;
        backgroundView.setBackgroundResource(bgResIds[position % bgResIds.length]);
        iconView.setBackgroundResource(logoBgResIds[position % logoBgResIds.length]);
        int corner = (int) getResources().getDimension(DimenRes.meta_sdk_keep_playing_icon_radius);
        // The image is center-cropped to the icon's shape first and then has its corners rounded
        // with the dimension radius.
        MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<>(
                new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(corner));
        RequestBuilder glide = Glide.with(getContext()).load(advertiser.getIconUrl())
                .apply(RequestOptions.bitmapTransform(multiTransformation))
                .placeholder(DrawableIds.meta_sdk_keep_playing_adv_default_icon);
        // The placeholder drawable shows until the image loads.
        glide.into(iconView);

        advTitleView.setText(advertiser.getName());

        offer = advertiser.getFirstValidOffer();
        if (offer != null) {

            // The coin amount is set for every offer type; only the title depends on the offer
            // category.
            coinView.setText(offer.getAssetAmountString());

            // An activation offer shows its material title. A duration offer shows a formatted
            // string with its play duration in minutes. Any other category clears the title but
            // leaves it visible.
            if (offer.isActivationCategory()) {
                offerTitleView.setText(offer.getMaterial().getTitle());
            } else if (offer.isDurationV2Category()) {
                offerTitleView.setText(getResources().getString(
                        StringRes.meta_sdk_adv_detail_duration_v2_title, offer.getPlayDurationMin()
                ));
            } else {
                offerTitleView.setText("");
            }
            coinLayout.setVisibility(VISIBLE);
            offerTitleView.setVisibility(VISIBLE);
        } else {
            // With no valid offer, the coin row and the offer title are hidden, and only the
            // advertiser name stays.
            coinLayout.setVisibility(GONE);
            offerTitleView.setVisibility(GONE);
        }
        // The more link shows only on the card the adapter marks as last.
        moreLayout.setVisibility(isLast ? VISIBLE : GONE);

        // This listener is attached only while logging is on. Once attached, it stays on the
        // recycled view, and the advertiser and offer it captured are replaced only on a later
        // bind with logging still on. It casts the context to Activity.
        if (LogUtil.isEnable()) {
            advTitleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MetaOfferWallManager.showOfferDebugInfoDialog((Activity) getContext(), advertiser, offer);
                }
            });
        }

    }
}
