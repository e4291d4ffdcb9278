/*
 * Common base for the info screens. onCreate sets the subclass layout, reads the advertiser from
 * the intent, and only then calls initView. initView fills the shared header (close button,
 * rounded icon, name, developer) and the action button. Subclasses supply getLayoutId and extend
 * initView by calling super first, so their layout must contain every id looked up here.
 */
package com.app.meta.sdk.ui.detail.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.DimenRes;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public abstract class BaseInfoActivity extends BaseActivity {

    /**
     * Request code used by the start method of every subclass.
     */
    public static final int REQUEST_CODE = 100;

    protected static final String EXTRA_ADV = "extra_adv";
    /**
     * Result extra, set to true only when the action button closes the screen.
     */
    public static final String EXTRA_START = "extra_start";

    public ImageView closeButton;

    public ImageView iconView;
    public TextView titleView;
    public TextView developerView;
    public TextView actionView;

    public MetaAdvertiser advertiser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // A missing advertiser finishes the screen before initView runs, so initView code can use
        // advertiser without a null check.
        advertiser = (MetaAdvertiser) getIntent().getSerializableExtra(EXTRA_ADV);
        if (advertiser == null) {
            finish();
            return;
        }

        initView();
    }

    public abstract int getLayoutId();

    public void initView() {
        closeButton = findViewById(ViewIds.imageView_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close finishes without setting a result, so the caller gets the default
                // RESULT_CANCELED rather than the action's RESULT_OK.
                finish();
            }
        });


        iconView = findViewById(ViewIds.imageView_icon);

        // getDimension returns pixels, truncated here to int. CenterCrop runs before
        // RoundedCorners, so the corners are cut from the cropped image.
        int radius = (int) getResources().getDimension(DimenRes.meta_sdk_adv_detail_view_icon_radius);
        MultiTransformation transform = new MultiTransformation(new CenterCrop(), new RoundedCorners(radius));

        Glide.with(this)
                .load(advertiser.getIconUrl())
                .apply(RequestOptions.bitmapTransform(transform))
                .placeholder(DrawableIds.meta_sdk_adv_default_icon)
                .into(iconView);


        titleView = findViewById(ViewIds.textView_title);
        titleView.setText(advertiser.getName());

        developerView = findViewById(ViewIds.textView_developer);
        developerView.setText(advertiser.getDeveloper());

        actionView = findViewById(ViewIds.textView_action);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_START, true);

                // Tells the caller that started the screen with REQUEST_CODE to go ahead, carrying
                // EXTRA_START as true.
                BaseInfoActivity.this.setResult(RESULT_OK, intent);

                finish();
            }
        });
    }
}
