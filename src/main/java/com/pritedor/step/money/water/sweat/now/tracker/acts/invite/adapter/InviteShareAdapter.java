/*
 * A horizontal row of share targets, each named by a string. The name picks the row's icon from
 * InviteConstant.iconResIds. On a tap it either copies the invite link (for "Copy Link") or sends
 * the link to the package that InviteConstant.packageNames gives for that name. An optional click
 * listener runs before either action.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InviteConstant;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.util.InviteShare;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;

import java.util.ArrayList;
import java.util.List;

public class InviteShareAdapter extends RecyclerView.Adapter<InviteShareAdapter.ShareAppViewHolder> {

    public View.OnClickListener clickListener;
    /**
     * setAppNames replaces this with the caller's list rather than copying it.
     */
    public List<String> appNames = new ArrayList<>();

    @NonNull
    @Override
    public ShareAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_invite_app_item, parent, false);
        return new ShareAppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareAppViewHolder holder, int position) {
        String appName = appNames.get(position);
        // Every name needs an entry in iconResIds, because the looked-up value is unboxed to the
        // int resource id that setImageResource takes.
        holder.icon.setImageResource(InviteConstant.iconResIds.get(appName));
        holder.text.setText(appName);
        holder.panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's listener runs first, with a null view, so the share image is
                // saved before the link goes out. The earnings sheet sets none.
                if (clickListener != null) {
                    clickListener.onClick(null);
                }
                // This is an exact string match, so it must equal the name InviteShareActivity
                // puts at the front of the list.
                if (appName.equals("Copy Link")) {
                    InviteShare.copyInviteLink(AppContext.get());
                } else {
                    InviteShare.shareLinkToPackage(AppContext.get(), InviteConstant.packageNames.get(appName));
                }
            }
        });
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setAppNames(List<String> names) {
        appNames = names;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        return appNames == null || appNames.size() == 0 ? 0 : appNames.size();
    }

    public class ShareAppViewHolder extends RecyclerView.ViewHolder {

        public View panel;
        public ImageView icon;
        public TextView text;

        public ShareAppViewHolder(@NonNull View itemView) {
            super(itemView);

            panel = itemView.findViewById(R.id.share_app_panel);
            icon = itemView.findViewById(R.id.share_app_icon);
            text = itemView.findViewById(R.id.share_app_text);

        }
    }
}
