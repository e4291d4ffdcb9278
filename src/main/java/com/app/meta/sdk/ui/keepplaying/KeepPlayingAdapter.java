/*
 * Feeds a list of advertisers into a horizontal RecyclerView, one card per advertiser. Each holder
 * wraps a KeepPlayingAdvView, which it gets from the inflated item layout. On every bind, the
 * holder sets the card's outer margins by its position and hands over the advertiser and the
 * shared click listener. The item count comes straight from the list held here, so the list and
 * the listener have to be set before the view is notified of a change.
 */
package com.app.meta.sdk.ui.keepplaying;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.core.util.ScreenUtil;

import java.util.List;

public class KeepPlayingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored here and pushed to each card when it is bound, so a card picks up a new listener only
     * at its next bind.
     */
    public KeepPlayingView.KeepPlayingListener listener;
    public List<MetaAdvertiser> advertisers;

    public KeepPlayingAdapter(Context context) {
    }

    public void setListener(KeepPlayingView.KeepPlayingListener listener) {
        this.listener = listener;
    }

    public void setAdvertisers(List<MetaAdvertiser> advertisers) {
        this.advertisers = advertisers;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for an item before
        // setAdvertisers is called.
        return advertisers != null ? advertisers.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The list is read live on each bind, so changing it without notifying the adapter can put
        // cards out of step with getItemCount.
        MetaAdvertiser advertiser = advertisers.get(position);
        ((AdvViewHolder) holder).bind(advertiser, position, position == getItemCount() - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new AdvViewHolder(inflater.inflate(LayoutRes.meta_sdk_viewholder_keep_playing_adv, parent, false));
    }

    public class AdvViewHolder extends RecyclerView.ViewHolder {
        public final KeepPlayingAdvView advView;

        public AdvViewHolder(@NonNull View itemView) {
            super(itemView);
            advView = itemView.findViewById(ViewIds.keepPlayingAdView);
        }

        /**
         * Spacing is set per item: the first card gets 16dp left, middle cards get 8dp left, and
         * the last card gets 8dp left and 16dp right. With a single item, position 0 takes the
         * first branch, so it gets 16dp left and no right margin.
         */
        public void bind(MetaAdvertiser advertiser, int position, boolean isLast) {
            Context context = advView.getContext();
            FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) advView.getLayoutParams();
            if (position == 0) { // first
                mParams.leftMargin = ScreenUtil.dp2px(context, 16);
                mParams.rightMargin = 0;
            } else if (isLast) {
                mParams.leftMargin = ScreenUtil.dp2px(context, 8);
                mParams.rightMargin = ScreenUtil.dp2px(context, 16);
            } else {
                mParams.leftMargin = ScreenUtil.dp2px(context, 8);
                mParams.rightMargin = 0;
            }
            // The margins are written back on every bind because holders are recycled and may
            // still carry the margins of another position.
            advView.setLayoutParams(mParams);
            advView.bind(advertiser, position, isLast);
            advView.setListener(listener);
        }
    }
}
