/*
 * A compound view for one advertiser in the thumbnail style. Every constructor inflates the layout
 * into this view and caches its children. setData then fills them: a blurred banner sized to half
 * the screen width, a rounded icon, the name, the coin total, an optional genre label and a gem
 * badge. Each call sets every field and visibility again, so a recycled view shows nothing left
 * over from the previous advertiser.
 */
package com.app.meta.sdk.ui.discover;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.DimenRes;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.ui.widget.RadiusImageView;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class DiscoverAdvThumbnailView extends ConstraintLayout {

    public ImageView iconImageView;
    public RadiusImageView mediaImageView;
    public TextView titleText;
    public TextView coinText;
    public TextView genreText;
    public FrameLayout gemArea;

    public DiscoverAdvThumbnailView(Context context) {
        super(context);
        initView(context, null);
    }

    public DiscoverAdvThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DiscoverAdvThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public DiscoverAdvThumbnailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public void setData(MetaAdvertiser advertiser) {
        // Half the screen width in dp, converted to pixels, with height a quarter of that width by
        // integer division. For example, 540px wide gives 135px high.
        int width = ScreenUtil.dp2px(getContext(), ScreenUtil.getScreenWidthDp(getContext()) / 2);
        int height = width / 4;

        // Center-crop runs before a blur of radius 15, so the blur works on the cropped, downsized
        // bitmap.
        MultiTransformation transformation = new MultiTransformation<>(new CenterCrop(), new jp.wasabeef.glide.transformations.BlurTransformation(15));

        com.bumptech.glide.Glide.with(getContext())
                .asBitmap()
                .override(width, height)
                .load(advertiser.getMaterial().getImageUrl())
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(transformation))
                .placeholder(DrawableIds.meta_sdk_adv_default_media_corners)
                .into(mediaImageView);

        // The corner radius comes from a dimension resource and is truncated to whole pixels for
        // RoundedCorners.
        int radius = (int) getResources().getDimension(DimenRes.meta_sdk_discover_adv_icon_radius);
        MultiTransformation iconTransformation = new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius));

        com.bumptech.glide.Glide.with(getContext())
                .load(advertiser.getIconUrl())
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(iconTransformation))
                .placeholder(DrawableIds.meta_sdk_adv_default_icon)
                .into(iconImageView);

        titleText.setText(advertiser.getName());
        coinText.setText(advertiser.getTotalAssetAmountString());

        // A null or empty genre hides the label; otherwise it is made visible again, in case an
        // earlier bind hid it.
        if (TextUtils.isEmpty(advertiser.getGenre())) {
            genreText.setVisibility(GONE);
        } else {
            genreText.setText(advertiser.getGenre());
            genreText.setVisibility(VISIBLE);
        }
        // Both the user's privilege flag and a positive gem amount are needed; otherwise the area
        // is hidden.
        if (MetaUserManager.getInstance().isPrivilegeEnable(getContext()) && advertiser.getGemAmount() > 0) {//使能的时候才展示
            gemArea.setVisibility(VISIBLE);
        } else {
            gemArea.setVisibility(GONE);
        }
    }

    /**
     * Inflates with this view as root, so the layout's children attach directly to it. The child
     * views are then looked up once and kept for setData.
     */
    public final void initView(Context context, AttributeSet attrs) {
        View.inflate(context, LayoutRes.meta_sdk_customview_discover_adv_thumbnail, this);

        mediaImageView = findViewById(ViewIds.imageView_media);
        iconImageView = findViewById(ViewIds.imageView_icon);
        titleText = findViewById(ViewIds.textView_title);
        coinText = findViewById(ViewIds.textView_coin);
        gemArea = findViewById(ViewIds.gem_area);
        genreText = findViewById(ViewIds.adv_genre_tv);
    }
}
