/*
 * Lists the rewards attached to one badge, each cell showing the reward's icon loaded with Glide
 * and its amount formatted by NumberUtil.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.medals.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.badge.Badge;
import com.bumptech.glide.Glide;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardViewHolder> {
    public List<Badge.BadgeReward> rewards;

    /**
     * Holds the list returned by getBadgeRewards; if that is null the adapter shows zero items.
     */
    public RewardAdapter(Badge badge) {
        rewards = badge.getBadgeRewards();
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_medas_reward_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        Badge.BadgeReward reward = rewards.get(position);
        Glide.with(holder.icon.getContext()).load(Uri.parse(reward.getIconUrl())).into(holder.icon);
        holder.amount.setText(NumberUtil.formatInt(reward.getAmount()));
    }

    @Override
    public int getItemCount() {
        // Null is treated as empty so a badge without rewards renders an empty list instead of
        // failing on size().
        return rewards == null ? 0 : rewards.size();
    }

    public static class RewardViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView amount;

        public RewardViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.medals_reward_icon);
            amount = view.findViewById(R.id.medals_reward_amount);
        }
    }
}
