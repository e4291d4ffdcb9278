/*
 * Adapts a list of offer records to RecyclerView rows. Each row is bound to an OfferRecordView
 * together with the shared advertiser and the offer before it, so the view can decide whether to
 * show a date header.
 */
package com.app.meta.sdk.ui.detail.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;

import java.util.ArrayList;
import java.util.List;

public class OfferRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MetaAdvertiser advertiser;
    public List<MetaOffer> offers;

    public OfferRecordAdapter(Context context) {}

    public void setAdvertiser(MetaAdvertiser advertiser) {
        this.advertiser = advertiser;
    }

    public void setOffers(ArrayList<MetaOffer> offers) {
        // Copies the list, so later changes to the caller's list do not reach the adapter until
        // setOffers is called again.
        this.offers = new ArrayList<>(offers);
    }

    @Override
    public int getItemCount() {
        // Zero until offers is first set.
        return offers != null ? offers.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The first row gets null as its previous offer, so it always shows a date, and later rows
        // compare with the offer just above.
        MetaOffer offer = offers.get(position);
        if (holder instanceof OfferRecordViewHolder) {
            ((OfferRecordViewHolder) holder).bind(advertiser, offer, position == 0 ? null : offers.get(position - 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.meta_sdk_viewholder_offer_record, parent, false);
        return new OfferRecordViewHolder(view);
    }

    public static class OfferRecordViewHolder extends RecyclerView.ViewHolder {
        public final OfferRecordView offerView;

        public OfferRecordViewHolder(View itemView) {
            super(itemView);
            offerView = itemView.findViewById(ViewIds.offer_view);
        }

        public void bind(MetaAdvertiser advertiser, MetaOffer offer, MetaOffer prevOffer) {
            // The group-title, more and last-of-group flags are all false here, so the more link
            // stays hidden in this list.
            offerView.bind(advertiser, offer, prevOffer,
                    false, false,false);
        }
    }
}
