/*
 * A RecyclerView adapter over a mixed list of Objects. Each item's class chooses a view type:
 * KeepPlayingData is type 1, and MetaAdvertiser is type 2, or type 3 when the offer wall style is
 * 1. onCreateViewHolder inflates the matching holder, and each holder passes its clicks to the
 * shared AdapterListener. For an advertiser whose show has not been reported, binding attaches an
 * InteractionTracker to the item view, and its impression callback calls onAdvertiserShow.
 * setDataList keeps the caller's list as is and does not notify the adapter.
 */
package com.app.meta.sdk.ui.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.meta.viewtrack.InteractionTracker;
import com.app.meta.sdk.core.meta.viewtrack.SimpleImpressionListener;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.keepplaying.KeepPlayingData;
import com.app.meta.sdk.ui.keepplaying.KeepPlayingView;

import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public AdapterListener listener;
    /**
     * The caller's list, stored by reference; null counts as empty in getItem and getItemCount.
     */
    public List<Object> dataList;

    public DiscoverAdapter(Context context) {
        this.context = context;
    }

    public List<Object> getDataList() {
        return dataList;
    }

    public Object getItem(int position) {
        return dataList != null ? dataList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads dataList directly. This is only reached when getItemCount is above zero, which
        // needs a non-null list. Any other item class falls back to the default type 0.
        Object data = dataList.get(position);
        if (data instanceof KeepPlayingData) {
            return 1;
        } else if (data instanceof MetaAdvertiser) {
            // The style is read on every call, so a style change shows up only when items are
            // bound again.
            if (MetaOfferWallManager.getInstance().getOfferWallStyle(context) == 1) {
                return 3;
            }
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object data = getItem(position);
        if (holder instanceof KeepPlayingViewHolder) {
            ((KeepPlayingViewHolder) holder).bind((KeepPlayingData) data);
        } else if (holder instanceof AdvViewHolder) {
            MetaAdvertiser advertiser = (MetaAdvertiser) data;
            ((AdvViewHolder) holder).bind(advertiser, position);
            // Items already reported get no tracker, so onAdvertiserShow is not started again for
            // them from here.
            if (!MetaOfferWallManager.getInstance().hasReportAdvertiserShow(advertiser)) {
                InteractionTracker tracker = new InteractionTracker();
                tracker.trackImpression((ViewGroup) holder.itemView, new SimpleImpressionListener() {
                    @Override
                    public void onImpression() {
                        LogUtil.d("DiscoverAdapter", "onImpression: " + advertiser.getName());
                        if (listener != null) {
                            // The position is read when the impression fires, not at bind time.
                            // RecyclerView returns NO_POSITION if the holder is no longer bound by
                            // then.
                            listener.onAdvertiserShow(advertiser, holder.getBindingAdapterPosition(), holder.itemView);
                        }
                    }
                });
            }
        } else if (holder instanceof AdvThumbnailViewHolder) {
            MetaAdvertiser advertiser = (MetaAdvertiser) data;
            ((AdvThumbnailViewHolder) holder).bind(advertiser, position);
            if (!MetaOfferWallManager.getInstance().hasReportAdvertiserShow(advertiser)) {
                InteractionTracker tracker = new InteractionTracker();
                tracker.trackImpression((ViewGroup) holder.itemView, new SimpleImpressionListener() {
                    @Override
                    public void onImpression() {
                        LogUtil.d("DiscoverAdapter", "onImpression: " + advertiser.getName());
                        if (listener != null) {
                            listener.onAdvertiserShow(advertiser, holder.getBindingAdapterPosition(), holder.itemView);
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new KeepPlayingViewHolder(inflater.inflate(LayoutRes.meta_sdk_viewholder_discover_keep_playing, parent, false));
        }
        if (viewType == 2) {
            return new AdvViewHolder(inflater.inflate(LayoutRes.meta_sdk_viewholder_discover_adv, parent, false));
        }
        if (viewType == 3) {
            return new AdvThumbnailViewHolder(inflater.inflate(LayoutRes.meta_sdk_viewholder_discover_adv_thumbnail, parent, false));
        }
        // Any unknown view type gets a holder wrapping an empty View, which onBindViewHolder
        // leaves untouched.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do that after swapping the list.
     */
    public void setDataList(List<Object> dataList) {
        this.dataList = dataList;
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * An inner, non-static class, so the click callbacks read the adapter's current listener field
     * at click time.
     */
    public class KeepPlayingViewHolder extends RecyclerView.ViewHolder {
        public final KeepPlayingView keepPlayingView;

        public KeepPlayingViewHolder(@NonNull View itemView) {
            super(itemView);

            keepPlayingView = itemView.findViewById(ViewIds.keepPlayingView);
        }

        public void bind(KeepPlayingData data) {
            keepPlayingView.setData(data);
            keepPlayingView.setListener(new KeepPlayingView.KeepPlayingListener() {
                @Override
                public void onAdvertiserClick(MetaAdvertiser advertiser, int adv_pos) {
                    if (listener != null) {
                        listener.onKeepPlayingClick(advertiser, adv_pos);
                    }
                }

                @Override
                public void onMoreClick() {
                    if (listener != null) {
                        listener.onKeepPlayingMoreClick();
                    }
                }
            });
        }
    }

    public class AdvViewHolder extends RecyclerView.ViewHolder {
        public final DiscoverAdvView advView;

        public AdvViewHolder(@NonNull View itemView) {
            super(itemView);

            advView = itemView.findViewById(ViewIds.discoverAdvView);
        }

        /**
         * The click handler captures the position passed at bind time. After items move without a
         * rebind, that value can differ from the holder's current position.
         */
        public void bind(MetaAdvertiser advertiser, int position) {
            advView.setData(advertiser);
            advView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdvertiserClick(advertiser, position);
                    }
                }
            });
        }
    }

    public class AdvThumbnailViewHolder extends RecyclerView.ViewHolder {
        public final DiscoverAdvThumbnailView thumbnailView;

        public AdvThumbnailViewHolder(@NonNull View itemView) {
            super(itemView);

            thumbnailView = itemView.findViewById(ViewIds.discoverAdvThumbnailView);
        }

        public void bind(MetaAdvertiser advertiser, int position) {
            thumbnailView.setData(advertiser);
            thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdvertiserClick(advertiser, position);
                    }
                }
            });
        }
    }

    /**
     * Callbacks from the adapter: two for the keep-playing section, one for advertiser taps and
     * one for advertiser impressions, which also pass the item view.
     */
    public interface AdapterListener {

        void onKeepPlayingClick(MetaAdvertiser advertiser, int position);

        void onKeepPlayingMoreClick();

        void onAdvertiserClick(MetaAdvertiser advertiser, int position);

        void onAdvertiserShow(MetaAdvertiser advertiser, int position, View view);
    }
}
