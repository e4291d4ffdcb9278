/*
 * Shows a list of recommended advertisers, drawing each entry as a remote Lottie animation, a
 * still image or a GIF, chosen by the item's type. A tap asks the offer-wall manager for that
 * advertiser's details and opens its detail screen, or shows a network-failure toast when the
 * request fails. Each bind also reports a show event, at most once per advertiser per calendar
 * day, using the last show time kept in CacheManager2. Callers must hand over data through
 * setItems, since the item count stays zero until a list is set.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.recommend_old;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.event.OfferEventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {
    public MultiTransformation<Bitmap> roundedTransform;
    public List<RecommendItem> items;

    /**
     * The radius comes from a dimension resource and is cut to an int, then used for all four
     * corners after a center crop.
     */
    public RecommendAdapter(Context context) {
        int radius = (int) context.getResources().getDimension(R.dimen.recommend_view_radius);
        roundedTransform = new MultiTransformation<Bitmap>(new CenterCrop(), new GranularRoundedCorners(radius, radius, radius, radius));
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommend_view_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecommendViewHolder holder, final int position) {
        // getItemCount returns zero while items is null, so this method only runs once setItems
        // has supplied a list.
        final RecommendItem item = items.get(position);
        // Type 3 uses the animation view and hides the image view; any other type does the
        // reverse.
        if (item.type == 3) {
            holder.lottieView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            try {
                final LottieTask<LottieComposition> task = LottieCompositionFactory.fromUrl(holder.lottieView.getContext(), item.materialUrl);
                // The tag marks the newest load for this holder, because a recycled holder can
                // start a second load before the first one returns.
                holder.lottieView.setTag(task);
                task.addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(final LottieComposition result) {
                        LogUtil2.log("RecommendViewAdapter", "onResult success");
                        if (result != null) {
                            HandlerUtil.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    // When the holder has been rebound since this load began, its
                                    // tag now holds a newer task, so this result is dropped rather
                                    // than replacing the animation for the new item.
                                    if (holder.lottieView.getTag() != task) {
                                        return;
                                    }
                                    holder.lottieView.setComposition(result);
                                    holder.lottieView.playAnimation();
                                }
                            });

                        }
                    }
                });
                task.addFailureListener(new LottieListener<Throwable>() {
                    @Override
                    public void onResult(Throwable throwable) {
                        // load failures are ignored
                    }
                });
            } catch (Exception e) {
                // A failure while starting the load is only printed, so the click listener below
                // is still attached and the entry can still be tapped.
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
            holder.lottieView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The detail screen opens only in onSuccess; the click event further down is
                    // reported at once, before and regardless of the request's outcome.
                    MetaOfferWallManager.getInstance().requestAdvertiser(v.getContext(), "36K6M9", item.advertiserId,
                            new MetaOfferWallManager.RequestAdvertiserListener() {
                                @Override
                                public void onSuccess(final MetaAdvertiser metaAdvertiser) {
                                    AdvertiserDetailActivity.start(v.getContext(), metaAdvertiser);
                                }

                                @Override
                                public void onFail(int errorCode, String errorMessage) {
                                    // The failure callback is not assumed to arrive on the main
                                    // thread, so the toast is posted there.
                                    HandlerUtil.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil2.showToast(v.getContext(), R.string.task_common_failed_network_desc);
                                        }
                                    });
                                }
                            });
                    OfferEventReporter.reportRecommendClick(v.getContext(), item.advertiserId);
                }
            });
        } else {
            holder.lottieView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            // Type 1 loads a still image and type 2 a GIF; for any other type nothing is loaded,
            // and a recycled image view keeps the picture it last held.
            if (item.type == 1) {
                Glide.with(holder.imageView.getContext()).load(item.materialUrl).into(holder.imageView);
            } else if (item.type == 2) {
                Glide.with(holder.imageView.getContext()).asGif().load(item.materialUrl).into(holder.imageView);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    MetaOfferWallManager.getInstance().requestAdvertiser(v.getContext(), "36K6M9", item.advertiserId,
                            new MetaOfferWallManager.RequestAdvertiserListener() {
                                @Override
                                public void onSuccess(final MetaAdvertiser metaAdvertiser) {
                                    AdvertiserDetailActivity.start(v.getContext(), metaAdvertiser);
                                }

                                @Override
                                public void onFail(int errorCode, String errorMessage) {
                                    HandlerUtil.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil2.showToast(v.getContext(), R.string.task_common_failed_network_desc);
                                        }
                                    });
                                }
                            });

                    OfferEventReporter.reportRecommendClick(v.getContext(), item.advertiserId);
                }
            });
        }


        // Show events are throttled per advertiser per day: a first bind at 09:00 reports and
        // stores 09:00, a rebind at 15:00 on the same day finds the same day and reports nothing,
        // and the first bind on the next day reports again. This runs on every bind, not only when
        // the view becomes visible.
        long lastTime = CacheManager2.instance.getLastShowTime(holder.rootView.getContext(), item.advertiserId);
        long currentTime = System.currentTimeMillis();
        if (!DateUtil.isSameDay(lastTime, currentTime)) {
            OfferEventReporter.reportRecommendShow(holder.rootView.getContext(), item.advertiserId);
            CacheManager2.instance.setLastShowTime(holder.rootView.getContext(), item.advertiserId, currentTime);
        }
    }

    /**
     * The whole list is replaced and every row is redrawn, since no per-item change is signalled.
     */
    public void setItems(List<RecommendItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the root, image and animation views once, so that rebinding does not search the
     * layout again.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView imageView;
        public LottieAnimationView lottieView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.recommend_root_view);
            imageView = (ImageView) itemView.findViewById(R.id.recommend_img);
            lottieView = (LottieAnimationView) itemView.findViewById(R.id.recommend_lottie);
        }
    }
}
