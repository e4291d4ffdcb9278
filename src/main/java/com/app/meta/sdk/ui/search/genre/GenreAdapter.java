/*
 * Shows a list of advertisers in a RecyclerView, one row per entry, and reports each row's
 * impressions and clicks. The fragment passes the list in with setAdvertisers and a click callback
 * with setListener. onCreateViewHolder inflates the genre row layout for view type 0.
 * onBindViewHolder fills that row through AdvertiserViewHolder.bindAdvertiser and attaches an
 * InteractionTracker, whose impression callback reports the advertiser as shown through
 * MetaOfferWallManager. The list is held by reference, so a caller must call a notify method after
 * replacing it.
 */
package com.app.meta.sdk.ui.search.genre;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.DimenRes;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.meta.viewtrack.InteractionTracker;
import com.app.meta.sdk.core.meta.viewtrack.SimpleImpressionListener;
import com.app.meta.sdk.core.util.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * The list is stored as given, not copied. A null list counts as empty, because getItemCount
     * then returns 0.
     */
    public List<MetaAdvertiser> advertisers;
    /**
     * The row click handler reads this field when the click happens, not at bind time, so a
     * listener set after binding still receives clicks.
     */
    public OnAdvertiserClickListener mListener;

    public GenreAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnAdvertiserClickListener listener) {
        mListener = listener;
    }

    /**
     * This method does not notify the adapter; callers follow it with notifyDataSetChanged, as
     * GenreFragment.showAdvertisers does.
     */
    public void setAdvertisers(List<MetaAdvertiser> advertisers) {
        this.advertisers = advertisers;
    }

    @Override
    public int getItemCount() {
        return advertisers != null ? advertisers.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is type 0, which onCreateViewHolder maps to the advertiser row layout.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Any exception or error while binding, such as a position past the end of the list, is
        // printed and swallowed, and the row is left unbound or partly bound.
        try {
            MetaAdvertiser metaAdvertiser = advertisers.get(position);
            if (viewHolder instanceof AdvertiserViewHolder) {
                ((AdvertiserViewHolder) viewHolder).bindAdvertiser(metaAdvertiser);
                // A new tracker is made on every bind, so a recycled row gets a fresh tracker. Its
                // callback captures the advertiser of this bind.
                InteractionTracker tracker = new InteractionTracker();
                tracker.trackImpression((ViewGroup) viewHolder.itemView, new SimpleImpressionListener() {
                    @Override
                    public void onImpression() {
                        LogUtil.d("GenreAdapter", "onImpression: " + metaAdvertiser.getName());
                        // The show is reported with the adapter's context, not the row view's
                        // context.
                        MetaOfferWallManager.getInstance().reportAdvertiserShow(context, metaAdvertiser);
                    }
                });
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                view = inflater.inflate(LayoutRes.meta_sdk_viewholder_genre, parent, false);
                return new AdvertiserViewHolder(view);
            default:
                // For any other view type, the fallback holder wraps an empty plain View.
                return new RecyclerView.ViewHolder(new View(context)) {};
        }
    }

    public interface OnAdvertiserClickListener {
        void onAdvertiserClick(MetaAdvertiser advertiser);
    }

    public class AdvertiserViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;
        public final TextView titleView;
        public final TextView rewardView;

        public AdvertiserViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ViewIds.imageView_icon);
            titleView = itemView.findViewById(ViewIds.textView_title);
            rewardView = itemView.findViewById(ViewIds.textView_reward);
        }

        public final void bindAdvertiser(MetaAdvertiser advertiser) {
            // The corner radius is read in pixels from the dimension resource on each bind; the
            // cast truncates the float value.
            int radius = (int) (itemView.getContext().getResources().getDimension(DimenRes.meta_sdk_finished_adv_icon_radius));
            // Glide ties the request to the row's context, shows the default icon until the URL
            // loads, and rounds the loaded bitmap with RoundedCorners.
            Glide.with(itemView.getContext())
                    .load(advertiser.getIconUrl())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                    .placeholder(DrawableIds.meta_sdk_adv_default_icon)
                    .into(iconView);
            titleView.setText(advertiser.getName());
            rewardView.setText(advertiser.getTotalAssetAmountString());
            // The click listener is replaced on every bind, so a recycled row always opens its
            // current advertiser.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAdvertiserClick(advertiser);
                    }
                }
            });
        }
    }
}
