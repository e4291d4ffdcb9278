/*
 * Binds reward records to rows. Each row shows a masked id, a fixed rounded icon, the reward date,
 * and a coin panel, a ticket panel or both. setItems copies the given list into the adapter's own
 * list and refreshes every row. onBindViewHolder decides which reward panels to show from the task
 * names stored in each item. It reads the amounts from InviteRewardConfig at bind time rather than
 * from the item.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InviteRewardConfig;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteItem;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteHistoryAdapter extends RecyclerView.Adapter<InviteHistoryAdapter.InviteHistoryViewHolder> {

    /**
     * The adapter owns this list. setItems clears and refills it rather than replacing it, so the
     * caller's list is never kept.
     */
    public List<InviteItem> items = new ArrayList<>();

    @NonNull
    @Override
    public InviteHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_invite_history_item, parent, false);
        return new InviteHistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InviteHistoryViewHolder holder, int position) {
        InviteItem item = items.get(position);
        if (item == null) {
            return;
        }
        String inviterName = item.userId;
        // Keeps the first three characters of the id and adds nine asterisks, so "abc12345" shows
        // as "abc*********". A null or empty id shows only the asterisks.
        if (TextUtils.isEmpty(inviterName)) {
            holder.inviterName.setText("*********");
        } else {
            String displayName = inviterName.substring(0, 3) + "*********";
            holder.inviterName.setText(displayName);
        }

        // getDimension returns the size in pixels as a float. The cast drops the fraction before
        // the value is passed to RoundedCorners.
        int radius = (int) holder.inviterIcon.getContext().getResources().getDimension(R.dimen.invite_icon_radius);
        Glide.with(holder.inviterIcon.getContext())
                .load(R.drawable.ic_visitor_icon)
                .placeholder(R.drawable.ic_visitor_icon)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .into(holder.inviterIcon);

        holder.rewardTime.setText(DateUtil.formatDate(item.timestamp));

        // Both panels are hidden first because holders are reused between rows. A panel becomes
        // visible only when the item's task list names its task: "invite002" turns on coins and
        // "invite001" turns on tickets. These are the same names InviteListAdapter records.
        holder.coinsPanel.setVisibility(View.GONE);
        holder.ticketsPanel.setVisibility(View.GONE);
        for (String name : item.taskList) {
            if ("invite002".equals(name)) {
                holder.coinsPanel.setVisibility(View.VISIBLE);
                // The amount comes from the current reward config, not from the item. Every coin
                // row therefore shows the same figure.
                holder.rewardCoin.setText(NumberUtil.formatInt(InviteRewardConfig.getInstance().getCoinReward(holder.rewardCoin.getContext())));
            }
            if ("invite001".equals(name)) {
                holder.ticketsPanel.setVisibility(View.VISIBLE);
                holder.rewardTicket.setText(NumberUtil.formatInt(InviteRewardConfig.getInstance().getTicketReward(holder.rewardTicket.getContext())));
            }
        }
    }

    /**
     * Null or empty input leaves the list empty, so the adapter reports zero rows.
     */
    public void setItems(List<InviteItem> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class InviteHistoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView inviterIcon;
        public TextView inviterName;
        public TextView rewardTime;
        public View coinsPanel;
        public TextView rewardCoin;
        public View ticketsPanel;
        public TextView rewardTicket;

        public InviteHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            inviterIcon = itemView.findViewById(R.id.inviter_icon);
            inviterName = itemView.findViewById(R.id.inviter_name);
            rewardTime = itemView.findViewById(R.id.reward_time);
            coinsPanel = itemView.findViewById(R.id.coins_panel);
            rewardCoin = itemView.findViewById(R.id.reward_coin);
            ticketsPanel = itemView.findViewById(R.id.tickets_panel);
            rewardTicket = itemView.findViewById(R.id.reward_ticket);
        }
    }
}
