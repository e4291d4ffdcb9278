/*
 * Banner that shows icons for up to three advertisers plus a fourth "more" slot. bindAdvertisers
 * hides every slot, then shows one per advertiser, loads its icon with Glide and wires its click.
 * A click reports an event, requests that advertiser again by id from the SDK, and opens its
 * detail page on success or shows a network toast on failure. The "more" slot sets a flag in
 * CacheManager2 and opens the ongoing offers activity. A null or empty list leaves the view as it
 * was.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallOngoingActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.event.OfferEventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;

import java.util.List;

public class KeepPlayingView extends ConstraintLayout {
    /**
     * Four slots, where index 3 is the "more" entry. Each constructor creates the array before
     * initViews fills it.
     */
    public View[] myAppViews;
    public View ticketKeepPlayingView;

    public KeepPlayingView(Context context) {
        super(context);
        this.myAppViews = new View[4];
        initViews(context);
    }

    public KeepPlayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.myAppViews = new View[4];
        initViews(context);
    }

    public KeepPlayingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.myAppViews = new View[4];
        initViews(context);
    }

    public KeepPlayingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.myAppViews = new View[4];
        initViews(context);
    }

    public final void initViews(Context context) {
        View.inflate(context, R.layout.layout_keep_playing_banner, this);
        this.ticketKeepPlayingView = findViewById(R.id.ticket_keep_playing);
        this.myAppViews[0] = findViewById(R.id.my_app_1);
        this.myAppViews[1] = findViewById(R.id.my_app_2);
        this.myAppViews[2] = findViewById(R.id.my_app_3);
        this.myAppViews[3] = findViewById(R.id.my_app_4);
    }

    public void bindAdvertisers(final List<MetaAdvertiser> advertisers) {
        // Returns early, so a previous binding or the layout's default state stays in place.
        if (advertisers == null || advertisers.size() <= 0) {
            return;
        }
        // 0 is VISIBLE.
        this.ticketKeepPlayingView.setVisibility(0);
        for (View myAppView : this.myAppViews) {
            // 4 is INVISIBLE, which hides unused slots while keeping their space.
            myAppView.setVisibility(4);
        }
        // At most three app slots; the fourth view is the "more" entry.
        int iSize = advertisers.size();
        // With five advertisers three slots are shown. With two, slots 0 and 1 are shown and slot
        // 2 stays invisible.
        if (iSize >= 3) {
            iSize = 3;
        }
        for (int i = 0; i < iSize; i++) {
            this.myAppViews[i].setVisibility(0);
            ImageView imageView = (ImageView) this.myAppViews[i].findViewById(R.id.my_app_icon);
            // Icons get 18 dp rounded corners and show the default icon while loading.
            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(advertisers.get(i).getIconUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(getContext(), 18.0f)))).placeholder(R.drawable.offer_wall_default_icon);
            requestBuilder.into(imageView);
            // The listener reads advertisers.get(ii) at click time, so changes the caller makes to
            // the list later change which advertiser is clicked.
            final int ii = i;
            this.myAppViews[i].setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    OfferEventReporter.reportMyAppClick(KeepPlayingView.this.getContext(), advertisers.get(ii).getName());
                    // Fetches the advertiser again by id under a fixed offer-wall id string
                    // instead of opening the bound object directly.
                    MetaOfferWallManager.getInstance().requestAdvertiser(KeepPlayingView.this.getContext(), "36K6M9", advertisers.get(ii).getId(), new MetaOfferWallManager.RequestAdvertiserListener() {
                        @Override // com.app.meta.sdk.api.offerwall.MetaOfferWallManager.RequestAdvertiserListener
                        public void onFail(int errorCode, String msg) {
                            // Posted to the main thread so that the toast runs there whatever
                            // thread calls back.
                            HandlerUtil.runOnMain(new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    ToastUtil2.showToast(KeepPlayingView.this.getContext(), R.string.task_common_failed_network_desc);
                                }
                            });
                        }

                        @Override // com.app.meta.sdk.api.offerwall.MetaOfferWallManager.RequestAdvertiserListener
                        public void onSuccess(MetaAdvertiser ad) {
                            // Skips starting the detail page when there is no context.
                            if (KeepPlayingView.this.getContext() != null) {
                                AdvertiserDetailActivity.start(KeepPlayingView.this.getContext(), ad);
                            }
                        }
                    });
                }
            });
        }
        // Shown whenever the list is non-empty, even with a single advertiser.
        this.myAppViews[3].setVisibility(0);
        this.myAppViews[3].setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // The flag is stored before the ongoing activity opens.
                CacheManager2.instance.setMyAppMoreStatus(KeepPlayingView.this.getContext(), true);
                OfferWallOngoingActivity.start(KeepPlayingView.this.getContext());
            }
        });
    }
}
