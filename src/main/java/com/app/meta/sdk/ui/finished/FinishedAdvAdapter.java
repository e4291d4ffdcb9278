/*
 * Binds a list of MetaAdvertiser items to rows that show a rounded icon, a name and a description.
 * setAdvertisers only stores the reference, so the owner must call a notify method afterwards.
 * Each row forwards its click to the single OnAdvClickListener, if one is set.
 */
package com.app.meta.sdk.ui.finished;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.DimenRes;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class FinishedAdvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide requests and for reading the icon radius dimension.
     */
    private final Context context;
    private OnAdvClickListener listener;
    /**
     * Held by reference and null until the first setAdvertisers call. getItemCount treats null as
     * an empty list.
     */
    private List<MetaAdvertiser> advertisers;

    public FinishedAdvAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnAdvClickListener listener) {
        this.listener = listener;
    }

    public void setAdvertisers(List<MetaAdvertiser> advertisers) {
        this.advertisers = advertisers;
    }

    @Override
    public int getItemCount() {
        return advertisers != null ? advertisers.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so advertisers is non-null and the
        // index is in range.
        MetaAdvertiser advertiser = advertisers.get(position);
        ((AdvViewHolder) holder).bindAdvertiser(advertiser);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params and RecyclerView attaches it.
        return new AdvViewHolder(inflater.inflate(LayoutRes.meta_sdk_viewholder_finished_adv, parent, false));
    }

    /**
     * Receives the advertiser of the row that was tapped.
     */
    public interface OnAdvClickListener {

        void onClick(MetaAdvertiser advertiser);

    }

    /**
     * Not static, so rows can read the adapter's context and its current listener.
     */
    public class AdvViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;
        private final TextView titleView;
        private final TextView descView;

        public AdvViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(ViewIds.imageView_icon);
            titleView = itemView.findViewById(ViewIds.textView_title);
            descView = itemView.findViewById(ViewIds.textView_desc);
        }

        private void bindAdvertiser(MetaAdvertiser advertiser) {
            // getDimension returns pixels as a float, and the cast truncates; for example, 12.75
            // becomes 12.
            int radius = (int) context.getResources().getDimension(DimenRes.meta_sdk_finished_adv_icon_radius);

            // Glide shows the placeholder drawable until the icon loads, then rounds the loaded
            // bitmap's corners by radius pixels.
            RequestBuilder requestBuilder = Glide.with(context)
                    .load(advertiser.getIconUrl())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                    .placeholder(DrawableIds.meta_sdk_adv_default_icon);
            requestBuilder.into(iconView);

            titleView.setText(advertiser.getName());
            descView.setText(advertiser.getDescription());

            // The click listener is replaced on every bind, so a recycled row reports the
            // advertiser it shows now. listener is read at click time, so a listener set later
            // still takes effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(advertiser);
                    }
                }
            });
        }
    }

}
