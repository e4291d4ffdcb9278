/*
 * A ConstraintLayout card that inflates its own child layout and shows one MetaAdvertiser: a media
 * banner, an icon, a title, a coin amount and an optional gem marker. Every constructor passes
 * into initViews, which inflates the layout into this view and caches the five child views in
 * public fields. setData then fills those fields, so it relies on construction having finished.
 * Both images load asynchronously through Glide, and each shows a placeholder drawable until its
 * load completes.
 */
package com.app.meta.sdk.ui.discover;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.DimenRes;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class DiscoverAdvView extends ConstraintLayout {

    public ImageView mediaImage;
    public ImageView iconImage;
    public TextView titleText;
    public TextView coinText;
    public ImageView gemImage;

    public DiscoverAdvView(@NonNull Context context) {
        super(context);
        initViews(context, null);
    }

    public DiscoverAdvView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public DiscoverAdvView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public DiscoverAdvView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    /**
     * Inflating with this as the root attaches the layout's children directly to this view, which
     * is why the lookups below can find them here; findViewById returns null for an id the layout
     * lacks.
     */
    public final void initViews(Context context, AttributeSet attrs) {
        inflate(context, LayoutRes.meta_sdk_customview_discover_adv, this);
        mediaImage = findViewById(ViewIds.imageView_media);
        iconImage = findViewById(ViewIds.imageView_icon);
        titleText = findViewById(ViewIds.textView_title);
        coinText = findViewById(ViewIds.textView_coin);
        gemImage = findViewById(ViewIds.imageView_gem);
    }

    public void setData(MetaAdvertiser advertiser) {
        // getDimension returns pixels as a float and the cast truncates, so a radius of 12.75px
        // becomes 12.
        int radius = (int) getResources().getDimension(DimenRes.meta_sdk_adv_media_radius);
        // only the top corners of the media image are rounded
        MultiTransformation<Bitmap> transformation =
                new MultiTransformation<>(
                        new CenterCrop(),
                        new GranularRoundedCorners(radius, radius, 0, 0)
                );
        // bitmapTransform applies the crop and then the rounding, so the corners are cut from the
        // bitmap already cropped to fill the view rather than from the original image.
        com.bumptech.glide.Glide.with(getContext())
                .load(advertiser.getMaterial().getImageUrl())
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(transformation))
                .placeholder(DrawableIds.meta_sdk_adv_default_media_corners_top)
                .into(mediaImage);

        // The icon has its own radius and rounds all four corners, unlike the media image, which
        // rounds only its top two.
        int iconRadius = (int) getResources().getDimension(DimenRes.meta_sdk_discover_adv_icon_radius);
        transformation = new MultiTransformation<>(
                new CenterCrop(),
                new RoundedCorners(iconRadius)
        );
        com.bumptech.glide.Glide.with(getContext())
                .load(advertiser.getIconUrl())
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(transformation))
                .placeholder(DrawableIds.meta_sdk_adv_default_icon)
                .into(iconImage);

        titleText.setText(advertiser.getName());
        coinText.setText(advertiser.getTotalAssetAmountString());
        // check gem
        boolean enablePrivilege = MetaUserManager.getInstance().isPrivilegeEnable(getContext());
        // The gem marker needs both the user-level privilege flag and a gem amount above zero, so
        // an amount of 0 or less hides it. Visibility is set in both branches so a card filled
        // again with another advertiser never keeps a marker from before, and GONE lets the layout
        // reclaim the marker's space.
        if (enablePrivilege && advertiser.getGemAmount() > 0) {
            gemImage.setVisibility(VISIBLE);
        } else {
            gemImage.setVisibility(GONE);
        }
    }
}
