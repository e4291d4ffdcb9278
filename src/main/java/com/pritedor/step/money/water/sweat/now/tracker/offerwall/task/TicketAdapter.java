/*
 * Lists reward records, one row per MetaOffer, showing the advertiser icon and name, the offer
 * title, the reward date and the amount. setTickets swaps in the caller's list and redraws every
 * row. onCreateViewHolder inflates the record row, and onBindViewHolder fills it from the offer at
 * that position.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder> {

    /**
     * Replaced by setTickets, which keeps the caller's list object itself rather than a copy, and
     * may become null.
     */
    public List<MetaOffer> tickets = new ArrayList<>();

    public Context context;

    public TicketAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null is accepted and shows an empty list, since getItemCount returns 0 for it.
     */
    public void setTickets(List<MetaOffer> list) {
        tickets = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tickets == null ? 0 : tickets.size();
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offer_wall_viewholder_ticket_record, parent, false);
        return new TicketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {
        if (tickets != null && tickets.size() > 0) {
            MetaOffer offer = tickets.get(position);
            // A null entry is skipped, so its row keeps whatever values the holder last had.
            if (offer != null) {
                Glide.with(context)
                        .load(offer.getAdvertiser().getIconUrl())
                        .placeholder(R.drawable.offer_wall_default_icon)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(context, 8))))
                        .into(holder.iconView);
                holder.titleView.setText(offer.getAdvertiser().getName());
                holder.descView.setText(offer.getMaterial().getTitle());

                // Formats getAssetTime as epoch milliseconds in the default time zone, so 0 shows
                // 1970-01-01 under UTC; a new formatter is built on each bind.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                holder.dateView.setText(sdf.format(new Date(offer.getAssetTime())));

                // The localized template receives the amount already formatted by NumberUtil as
                // its argument.
                String rewardFormat = context.getString(R.string.offer_wall_common_reward);
                holder.amountView.setText(String.format(rewardFormat, NumberUtil.formatInt(offer.getAssetAmount())));
            }
        }
    }

    public class TicketViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public TextView descView;
        public TextView amountView;
        public TextView dateView;

        public TicketViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        public final void bindViews(View view) {
            iconView = view.findViewById(R.id.offer_wall_reward_icon);
            titleView = view.findViewById(R.id.offer_wall_reward_title);
            descView = view.findViewById(R.id.offer_wall_reward_desc);
            amountView = view.findViewById(R.id.offer_wall_reward_amount);
            dateView = view.findViewById(R.id.offer_wall_reward_date);
        }
    }
}
