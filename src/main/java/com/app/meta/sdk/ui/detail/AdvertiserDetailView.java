/*
 * Compound ConstraintLayout that shows an advertiser's header: icon, name, developer, an info
 * button and an ad-tag button. Every constructor calls init, which inflates the layout into this
 * view, caches the child views and wires their clicks once. setData then stores the advertiser and
 * fills the views; it can be called again to show another advertiser. The click handlers read the
 * advertiser field when they run, so they use whatever setData stored last. They also cast
 * getContext() to Activity, so the view must be created with an Activity context.
 */
package com.app.meta.sdk.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.detail.info.AdvertiserInfoActivity;
import com.app.meta.sdk.ui.dialog.ConfirmDialog;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class AdvertiserDetailView extends ConstraintLayout {

    public ImageView iconView;
    public TextView titleView;
    public TextView developerView;
    public ImageView infoView;
    public ImageView adTagView;

    public ConfirmDialog adTagDialog;
    /**
     * Stays null until setData runs; a click before that passes null to the handlers.
     */
    public MetaAdvertiser advertiser;

    public AdvertiserDetailView(Context context) {
        super(context);
        init(context, null);
    }

    public AdvertiserDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AdvertiserDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public AdvertiserDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void setData(MetaAdvertiser advertiser) {
        this.advertiser = advertiser;

        // getDimension returns pixels as a float and the cast truncates, so 12.75 px becomes a 12
        // px corner radius.
        int radius = (int) getResources().getDimension(DimenRes.meta_sdk_adv_detail_view_icon_radius);
        // MultiTransformation applies its parts in order: the image is first center-cropped to the
        // view's bounds, then the crop's corners are rounded.
        com.bumptech.glide.load.MultiTransformation transformation = new com.bumptech.glide.load.MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius));
        com.bumptech.glide.request.RequestOptions options = com.bumptech.glide.request.RequestOptions.bitmapTransform(transformation);
        ((RequestBuilder) com.bumptech.glide.Glide.with(getContext()).load(advertiser.getIconUrl()).apply(options)
                .placeholder(DrawableIds.meta_sdk_adv_default_icon)).into(iconView);

        titleView.setText(advertiser.getName());

        // Driven by the SDK-wide init config, not by the advertiser, so every advertiser shows or
        // hides the ad tag the same way.
        adTagView.setVisibility(MetaSDK.getInstance()
                .getInitConfig()
                .isShowAdvertiserDetailAdTag() ? View.VISIBLE : View.GONE);

        // infoView is shown only when the advertiser has a detail description.
        if (!TextUtils.isEmpty(advertiser.getDetailDescription())) {
            infoView.setVisibility(View.VISIBLE);
        } else {
            infoView.setVisibility(View.GONE);
        }

        // developerView is shown only when the advertiser has a developer name.
        if (!TextUtils.isEmpty(advertiser.getDeveloper())) {
            developerView.setText(advertiser.getDeveloper());
            developerView.setVisibility(VISIBLE);
        } else {
            developerView.setVisibility(GONE);
        }
    }

    public final void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated children directly to this view, so the
        // findViewById calls below search them.
        inflate(context, LayoutRes.meta_sdk_customview_adv_detail, this);

        iconView = findViewById(ViewIds.imageView_icon);
        // Checked once, at construction; turning logging on later does not add the debug-dialog
        // click to views that already exist.
        if (LogUtil.isEnable()) {
            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MetaOfferWallManager.showAdvertiserDebugInfoDialog((Activity) getContext(), advertiser);
                }
            });
        }
        titleView = findViewById(ViewIds.textView_title);
        infoView = findViewById(ViewIds.imageView_adv_info);
        infoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported to the logger listener before the info screen opens, and
                // both receive the same advertiser.
                MetaLogger.getInstance().getListener().onAdvertiserDetailClickInfo(getContext(), advertiser);
                AdvertiserInfoActivity.start((Activity) getContext(), advertiser);
            }
        });

        TextView textView_desc = findViewById(ViewIds.textView_desc);
        adTagView = findViewById(ViewIds.imageView_adTag);
        adTagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdTagDialog();
            }
        });
        developerView = findViewById(ViewIds.textView_developer);
    }

    /**
     * Builds and shows a new confirm dialog on every call and keeps it in adTagDialog, so the OK
     * handler can dismiss it.
     */
    public final void showAdTagDialog() {
        String appName = AppUtil.getAppName(getContext());
        // The app name is passed as all four format arguments of the description string.
        String desc = getContext().getString(StringRes.meta_sdk_adv_detail_adtag_dialog_desc,
            appName, appName, appName, appName);

        adTagDialog = new ConfirmDialog((Activity) getContext())
                .setTitleRes(StringRes.meta_sdk_adv_detail_adtag_dialog_title)
                .setDesc(desc)
                .setRightRes(StringRes.meta_sdk_comm_ok)
                .setListener(new SimpleDialogListener() {
                    @Override
                    public void onRightClick() {
                        adTagDialog.dismiss();
                        // Clearing the field after dismissing drops the reference to the closed
                        // dialog.
                        adTagDialog = null;
                    }
                });
        adTagDialog.show();
    }
}
