/*
 * Binds a list of badges to RecyclerView cells that show each badge's name, icon, status marker
 * and obtain date, and opens MedalsDetailActivity for the tapped badge. The list is replaced whole
 * through setBadges, which triggers a full rebind.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.medals.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.badge.Badge;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsDetailActivity;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MedalsAdapter extends RecyclerView.Adapter<MedalsAdapter.MedalsViewHolder> {
    public List<Badge> badges;

    public MedalsAdapter() {
        badges = new ArrayList<>();
    }

    @Override
    public MedalsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MedalsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_medas_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MedalsViewHolder holder, int position) {
        final Badge badge = badges.get(position);
        if (badge == null) {
            return;
        }
        holder.name.setText(badge.getName());
        // Each view is set in both branches because holders are recycled; a cell that last showed
        // a status 1 badge would otherwise keep its marker.
        int status = badge.getStatus();
        if (status == 1) {
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }
        if (status == 0) {
            // INVISIBLE rather than GONE keeps the space the date takes, so the cell layout does
            // not shift for status 0 badges.
            holder.rewardInfo.setVisibility(View.INVISIBLE);
        } else {
            holder.rewardInfo.setVisibility(View.VISIBLE);
            holder.rewardInfo.setText(DateUtil.formatDate(badge.getObtainTime()));
        }
        ((RequestBuilder) Glide.with(holder.icon.getContext()).load(Uri.parse(badge.getIconUrl())).skipMemoryCache(true)).into(holder.icon);
        // Status 0 badges are drawn nearly grey with saturation 0.1; other statuses clear the
        // filter, which a recycled view may still carry.
        if (status == 0) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0.1f);
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
            holder.icon.setColorFilter(cf);
        } else {
            holder.icon.setColorFilter(null);
        }
        // The listener captures this position's badge, so a new listener replaces the old one on
        // every bind.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedalsDetailActivity.start(holder.root.getContext(), badge);
            }
        });
    }

    @Override
    public int getItemCount() {
        return badges == null ? 0 : badges.size();
    }

    /**
     * Keeps the caller's list reference rather than a copy; null shows no items because
     * getItemCount treats it as empty.
     */
    public void setBadges(List<Badge> badges) {
        this.badges = badges;
        notifyDataSetChanged();
    }

    public static class MedalsViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView icon;
        public ImageView statusIcon;
        public TextView name;
        public TextView rewardInfo;

        public MedalsViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.medals_item_root);
            icon = view.findViewById(R.id.medals_icon);
            statusIcon = view.findViewById(R.id.medals_status_icon);
            name = view.findViewById(R.id.medals_name);
            rewardInfo = view.findViewById(R.id.medals_reward_info);
        }
    }
}
