/*
 * Feeds a horizontal list of share targets into a RecyclerView, where each item is an app package
 * id. Each row shows that app's icon with 8dp rounded corners and its name. A tap passes the
 * package id to the ShareTargetListener given through setListener.
 */
package com.app.meta.sdk.ui.invite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

public class InviteAppAdapter extends RecyclerView.Adapter<InviteAppAdapter.InviteAppViewHolder> {
    public Context context;
    public ShareTargetListener listener;
    /**
     * Package ids in display order; setItems replaces this reference rather than copying the list.
     */
    public List<String> items = new ArrayList<>();

    public InviteAppAdapter(Context context) {

        this.context = context;
    }

    @NonNull
    @Override
    public InviteAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InviteAppViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.meta_sdk_viewholder_invite_app_item, parent, false));
    }

    public void setListener(ShareTargetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull InviteAppViewHolder holder, int position) {
        String packageId = items.get(position);
        // Icon and name are looked up from the package id on every bind, not cached.
        Drawable icon = AppUtil.getAppIcon(context, packageId);
        String name = AppUtil.getAppName(context, packageId);
        Glide.with(context).load(icon)
                .transform(new RoundedCorners(ScreenUtil.dp2px(context, 8)))
                .into(holder.iconView);
        holder.nameView.setText(name);
        // Spacing in dp: the first item gets 26 left and 34 right, the last gets 26 right, and the
        // others get 34 right. With a single item, position 0 is also the last, so the first
        // branch wins and gives 26 left and 34 right.
        if (position == 0) {
            holder.panel.setPadding(ScreenUtil.dp2px(context, 26), 0, ScreenUtil.dp2px(context, 34), 0);
        } else if (position == getItemCount() - 1) {
            holder.panel.setPadding(0, 0, ScreenUtil.dp2px(context, 26), 0);
        } else {
            holder.panel.setPadding(0, 0, ScreenUtil.dp2px(context, 34), 0);
        }
        // A new listener is set on each bind and captures this row's package id; with no listener
        // set, the tap does nothing.
        holder.panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTargetClick(packageId);
                }
            }
        });
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter shows nothing instead of throwing.
        return items == null || items.size() == 0 ? 0 : items.size();
    }


    public static class InviteAppViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout panel;
        public ImageView iconView;
        public TextView nameView;

        public InviteAppViewHolder(View itemView) {
            super(itemView);
            panel = itemView.findViewById(ViewIds.share_app_panel);
            iconView = itemView.findViewById(ViewIds.share_app_icon);
            nameView = itemView.findViewById(ViewIds.share_app_name);
        }
    }


}
