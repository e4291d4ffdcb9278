/*
 * Backs the advertiser list with a header row at position 0, followed by one row per advertiser;
 * the row type depends on whether the item is a MetaAdvertiser. setData rebuilds the list and
 * reinserts the shared header token, so callers call notifyDataSetChanged afterward. Binding an
 * advertiser row sends its taps to the listener from setListener and starts impression tracking
 * that reports the advertiser as shown. The header row fills its texts from string resources and
 * the host app's name.
 */
package com.app.meta.sdk.ui.privilege.select_game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.meta.viewtrack.InteractionTracker;
import com.app.meta.sdk.core.meta.viewtrack.SimpleImpressionListener;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.discover.DiscoverAdvView;

import java.util.ArrayList;
import java.util.List;

public class SelectGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types that getItemViewType returns and onCreateViewHolder switches on.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    public final Context context;
    // Placeholder item that occupies the header position
    public final Object headerToken = new Object();
    /**
     * Null until the first setData; after that, index 0 is headerToken and index i holds the
     * advertiser at i - 1 in the list given to setData.
     */
    public List<Object> items;
    public OnAdvertiserClickListener listener;

    public SelectGameAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnAdvertiserClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the list, so later changes to the caller's list don't shift rows, then puts the
     * header first. Null yields a list holding only the header. For example, three advertisers
     * give four items, with the header at 0.
     */
    public void setData(List<MetaAdvertiser> data) {
        if (data != null) {
            items = new ArrayList<>(data);
        } else {
            items = new ArrayList<>();
        }
        items.add(0, headerToken);
    }

    @Override
    public int getItemCount() {
        // Returns zero before the first setData, which keeps RecyclerView from reading the null
        // list.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a MetaAdvertiser, which here is headerToken, is treated as the
        // header.
        Object object = items.get(position);
        if (object instanceof MetaAdvertiser) {
            return TYPE_ITEM;
        }
        return TYPE_HEADER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Exceptions and Errors thrown while binding are printed and swallowed, so the list does
        // not crash and the row stays as far as binding got.
        try {
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder.bind((HeaderViewHolder) holder, context);
            } else if (holder instanceof AdvertiserViewHolder) {
                // position indexes items directly, header included, so no offset is subtracted.
                MetaAdvertiser advertiser = (MetaAdvertiser) items.get(position);
                ((AdvertiserViewHolder) holder).bind(advertiser);

                // A new tracker is attached to this row on every bind; its impression callback
                // reports the advertiser captured for this bind to the offer-wall manager and the
                // logger.
                new InteractionTracker().trackImpression((ViewGroup) holder.itemView, new SimpleImpressionListener() {
                    @Override
                    public void onImpression() {
                        LogUtil.d(SelectGameAdapter.class.getSimpleName(), "onImpression: " + advertiser.getName());
                        MetaOfferWallManager.getInstance().reportAdvertiserShow(context, advertiser);
                        MetaLogger.getInstance().getListener().onPrivilegeGameListShow(context, advertiser);
                    }
                });
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context; any other view type gets a bare View from the
        // default branch.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderViewHolder(layoutInflater.inflate(LayoutRes.meta_sdk_viewholder_select_game_header, parent, false));
            case TYPE_ITEM:
                return new AdvertiserViewHolder(layoutInflater.inflate(LayoutRes.meta_sdk_viewholder_select_game, parent, false));
            default:
                View view = new View(context);
                return new RecyclerView.ViewHolder(view) {
                };
        }
    }

    public interface OnAdvertiserClickListener {
        void onAdvertiserClick(MetaAdvertiser advertiser);
    }

    /**
     * Static, because the header text depends only on the context passed to bind and not on
     * adapter state.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvDesc;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(ViewIds.textView_title);
            tvDesc = itemView.findViewById(ViewIds.textView_desc);
        }

        public static void bind(HeaderViewHolder holder, Context context) {
            holder.bindText(context);
        }

        private void bindText(Context context) {
            // The title format takes the screen title as its argument. The description format is
            // filled by position with the screen title, the host app name, the common rewards name
            // and the privilege rewards name twice, so this order must match the placeholders in
            // the string resource.
            tvTitle.setText(context.getString(StringRes.meta_sdk_select_game_desc_title,
                    context.getString(StringRes.meta_sdk_select_game_title)));
            tvDesc.setText(context.getString(StringRes.meta_sdk_select_game_desc_content,
                    context.getString(StringRes.meta_sdk_select_game_title),
                    AppUtil.getAppName(context),
                    context.getString(StringRes.meta_sdk_comm_rewards_name),
                    context.getString(StringRes.meta_sdk_privilege_rewards_name),
                    context.getString(StringRes.meta_sdk_privilege_rewards_name)));
        }
    }

    /**
     * Inner (non-static) so the tap handler reads the adapter's listener field at tap time. A
     * listener set after binding is still used, and a null listener makes the tap do nothing.
     */
    public class AdvertiserViewHolder extends RecyclerView.ViewHolder {

        private final DiscoverAdvView advertiserView;

        public AdvertiserViewHolder(View itemView) {
            super(itemView);
            advertiserView = itemView.findViewById(ViewIds.discoverAdvView);
        }

        public void bind(MetaAdvertiser advertiser) {
            bindData(advertiser);
        }

        private void bindData(MetaAdvertiser advertiser) {
            advertiserView.setData(advertiser);
            advertiserView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdvertiserClick(advertiser);
                    }
                }
            });
        }
    }
}
