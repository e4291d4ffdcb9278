/*
 * Shows terminology entries, each with a title, body text and an icon. The icon either names a
 * drawable inside the app or is handed to Glide to load, depending on the entry's icon type.
 */
package com.bririlin.meta.helpcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririlin.meta.helpcenter.R;
import com.bririlin.meta.helpcenter.bean.TerminologyItem;

import java.util.ArrayList;
import java.util.List;

public final class TerminologyAdapter extends RecyclerView.Adapter {
    public List<TerminologyItem> terminologies = new ArrayList<>();

    @Override
    public final int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return this.terminologies != null && this.terminologies.size() != 0 ? this.terminologies.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TerminologyViewHolder terminologyViewHolder = (TerminologyViewHolder) holder;
        TerminologyItem terminologyItem = terminologies.get(position);
        terminologyViewHolder.titleView.setText(terminologyItem.mTitle);
        terminologyViewHolder.contentView.setText(terminologyItem.mContent);
        Context context = terminologyViewHolder.titleView.getContext();
        int iconType = terminologyItem.mIconType;
        // Icon type 1 names a drawable resource, otherwise the icon is loaded with Glide
        if (iconType == 1) {
            // The icon string is looked up by name among this package's drawables; getIdentifier
            // returns 0 when no drawable has that name.
            int resourceId = terminologyViewHolder.titleView.getResources().getIdentifier(terminologyItem.mIcon, "drawable", context.getPackageName());
            terminologyViewHolder.iconView.setImageResource(resourceId);
        } else {
            // Glide loads the icon asynchronously and binds it to this ImageView.
            Glide.with(context).load(terminologyItem.mIcon).into(terminologyViewHolder.iconView);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new TerminologyViewHolder(LayoutInflater.from(context).inflate(R.layout.help_center_holder_terminology, parent, false));
    }

    public final class TerminologyViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView iconView;
        public final TextView contentView;

        public TerminologyViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.textview_title);
            this.iconView = (ImageView) view.findViewById(R.id.image_icon);
            this.contentView = (TextView) view.findViewById(R.id.textview_content);
        }
    }
}
