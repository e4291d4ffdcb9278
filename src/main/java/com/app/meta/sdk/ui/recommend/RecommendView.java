/*
 * Shows one advertiser picked at random from a shared TaskRecommendManager and rotates it on a
 * timer. setConfig calls startLoading once. That gets the manager for the config's point, installs
 * a finish listener and requests advertisers. Each result is handled on the UI thread by
 * showRandomAdvertiser, which binds an advertiser, shows the view and schedules refreshRunnable on
 * a background handler to pick again after the display interval. Impression callbacks switch the
 * manager's refresh timer on and off, and clicks are reported before being passed to the Listener.
 */
package com.app.meta.sdk.ui.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.Dimens;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.Layouts;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.meta.viewtrack.InteractionTracker;
import com.app.meta.sdk.core.meta.viewtrack.SimpleImpressionListener;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.handlerthread.HandlerThreadManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Random;

public class RecommendView extends FrameLayout {

    public MetaAdvertiser advertiser;
    public RecommendConfig config;
    public ImageView adMediaView;
    public TextView adTitleView;
    public TextView rewardAmountView;
    public InteractionTracker interactionTracker;
    public Listener listener;
    /**
     * Makes startLoading run only once per view; a later setConfig replaces the config field but
     * does not request again.
     */
    public boolean requested;
    public TaskRecommendManager manager;

    /**
     * The runnable runs on the HandlerThreadManager thread, so it posts back to the view's thread
     * before touching views. Keeping this single instance lets removeCallbacks cancel a pending
     * rotation.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    showRandomAdvertiser();
                }
            });
        }
    };

    public RecommendView(Context context) {
        super(context);
        initView(context);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called only after startLoading has set manager. A null or empty list hides the view and ends
     * rotation, because nothing is rescheduled. Example: with 3 advertisers, nextInt(3) gives 0 to
     * 2, and the same advertiser can be picked twice in a row.
     */
    public final synchronized void showRandomAdvertiser() {
        List<MetaAdvertiser> advertisers = manager.getAdvertisers();

        if (advertisers == null || advertisers.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        advertiser = advertisers.get(new Random().nextInt(advertisers.size()));

        setAdvertiser(advertiser);
        setVisibility(VISIBLE);
        scheduleRefresh();
    }

    public final void initView(Context context) {
        // Subclasses may supply another layout through getLayoutId, but it must hold these three
        // view ids. The view starts GONE until advertisers arrive.
        inflate(context, getLayoutId(), this);

        adMediaView = findViewById(ViewIds.recommend_view_ad_media);
        adTitleView = findViewById(ViewIds.recommend_view_ad_title);
        rewardAmountView = findViewById(ViewIds.task_guide_ad_view_reward_amount);

        interactionTracker = new InteractionTracker();

        setVisibility(GONE);

        // Clicks do nothing until an advertiser is bound; the click is reported to the offer wall
        // before the listener hears of it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (advertiser != null) {
                    MetaOfferWallManager.getInstance().reportListAdvClick(context, advertiser);

                    if (listener != null) {
                        listener.onClick(advertiser);
                    }
                }
            }
        });
    }

    /**
     * Removing first keeps at most one pending rotation. config must be non-null here.
     */
    public final void scheduleRefresh() {
        HandlerThreadManager.INSTANCE.getHandler().removeCallbacks(refreshRunnable);
        HandlerThreadManager.INSTANCE.getHandler().postDelayed(refreshRunnable, config.getDisplayInterval());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A re-attached view resumes rotation only if it had already shown an advertiser.
        // Detaching removes the pending callback.
        if (manager != null && config != null && advertiser != null) {
            scheduleRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        HandlerThreadManager.INSTANCE.getHandler().removeCallbacks(refreshRunnable);
        super.onDetachedFromWindow();
    }

    public final void startLoading() {
        if (requested || config == null) {
            return;
        }

        requested = true;
        // The manager is shared per point, and setConfig and setOnFinishListener overwrite its
        // fields. So the last view on a point to start loading is the one that receives onFinish.
        manager = RecommendManagerRegistry.getInstance().getManager(config.getPoint());
        manager.setConfig(config);
        manager.setOnFinishListener(new TaskRecommendManager.OnFinishListener() {
            @Override
            public void onFinish(final List<MetaAdvertiser> advertisers) {
                // onFinish can arrive on a pool or Timer thread, so handling is posted to the UI
                // thread. A null or empty list triggers onNoFill, and showRandomAdvertiser then
                // hides the view.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (advertisers == null || advertisers.isEmpty()) {
                            if (listener != null) {
                                listener.onNoFill();
                            }
                        } else {
                            for (MetaAdvertiser advertiser : advertisers) {
                                LogUtil.d("RecommendView", "Recommend onFinish: " + advertiser.getId() + ", " + advertiser.getName());
                            }
                        }

                        showRandomAdvertiser();
                    }
                });
            }
        });
        manager.requestAdvertisers(getContext());
    }

    /**
     * @return 当前显示的AD
     */
    public MetaAdvertiser getAdvertiser() {
        return advertiser;
    }

    /**
     * @return 当前配置
     */
    public RecommendConfig getConfig() {
        return config;
    }

    /**
     * @return layout id for subclass
     */
    public int getLayoutId() {
        return Layouts.meta_sdk_customview_recommend;
    }

    /**
     * Runs on every setAdvertiser call. The hidden and visible callbacks set the manager's
     * needRefresh, which pauses the list refresh while the view is off screen.
     */
    public final void trackImpression() {
        interactionTracker.trackImpression(this, new SimpleImpressionListener() {
            @Override
            public void onHidden() {
                LogUtil.d("RecommendView", "onHidden");
                manager.setNeedRefresh(false);
            }

            @Override
            public void onImpression() {
                if (advertiser != null) {
                    LogUtil.d("RecommendView", "onImpression: " + advertiser.getName());

                    if (listener != null) {
                        listener.onShow(advertiser);
                    }
                }
            }

            @Override
            public void onVisible() {
                LogUtil.d("RecommendView", "onVisible");
                manager.setNeedRefresh(true);
            }
        });
    }

    /**
     * 设置当前AD, 由内部Manager获取并设置
     */
    public void setAdvertiser(MetaAdvertiser advertiser) {

        // Exceptions and Errors are caught and printed, so a failed icon load or a missing view
        // does not crash the host. showRandomAdvertiser still makes the view visible afterwards.
        try {
            this.advertiser = advertiser;

            // The radius is in pixels; CenterCrop runs before RoundedCorners, so the image fills
            // the view before its corners are rounded.
            int radius = (int) getResources().getDimension(Dimens.meta_sdk_recommend_adv_icon_radius);
            MultiTransformation transformation = new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius));

            Glide
                    .with(this)
                    .load(this.advertiser.getIconUrl())
                    .apply(RequestOptions.bitmapTransform(transformation))
                    .placeholder(DrawableIds.meta_sdk_adv_default_icon)
                    .into(adMediaView);

            adTitleView.setText(this.advertiser.getName());
            rewardAmountView.setText(advertiser.getTotalAssetAmountString());
            trackImpression();
        } catch (Exception | Error throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 设置配置
     *
     * @param config Config
     */
    public void setConfig(RecommendConfig config) {
        // Only the first non-null config starts loading, because startLoading returns early once
        // requested is set.
        this.config = config;

        startLoading();
    }

    /**
     * 设置监听器，监听广告的展示和点击
     *
     * @param listener Listener
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 监听器接口
     */
    public interface Listener {

        /**
         * 点击事件回调
         *
         * @param advertiser Advertiser
         */
        void onClick(MetaAdvertiser advertiser);

        /**
         * 广告请求失败回调
         */
        void onNoFill();

        /**
         * 展示事件回调
         *
         * @param advertiser Advertiser
         */
        void onShow(MetaAdvertiser advertiser);
    }
}
