/*
 * Extends the discover list adapter with five extra row kinds that are mixed into its item list: a
 * ticket row, a keep-playing advertiser strip, a discover title, a VIP banner and a survey banner.
 * getItemViewType maps each item's class to a view type, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder casts the item at the same position to feed that holder.
 * Items of any other class fall through to DiscoverAdapter at each of the three steps.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.ui.discover.DiscoverAdapter;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.widget.DailySurveyView;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget.KeepPlayingView;
import com.pritedor.step.money.water.sweat.now.tracker.vip.VipBannerView;

import java.util.List;

public class OfferListAdapter extends DiscoverAdapter {

    public final String TAG = "UnAcceptedTaskAdapter";

    public final Context viewContext;

    /**
     * View type values for the extra rows; onCreateViewHolder compares against these same fields,
     * so each must stay distinct from the others.
     */
    public final int VIEW_TYPE_TICKET = 1000;

    public final int VIEW_TYPE_KEEP_PLAYING = 1001;

    public final int VIEW_TYPE_DISCOVER_TITLE = 1002;
    public final int VIEW_TYPE_VIP = 999;
    public final int VIEW_TYPE_SURVEY = 998;

    public OfferListAdapter(Context context) {
        super(context);
        this.viewContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in a fixed order by item class and the first match wins. Example: an
        // AdvertiserList at position 2 returns 1001, which then makes onCreateViewHolder build a
        // KeepPlayingViewHolder.
        Object obj = getItem(position);
        if (obj instanceof TicketItem) {
            return VIEW_TYPE_TICKET;
        }
        if (obj instanceof AdvertiserList) {
            return VIEW_TYPE_KEEP_PLAYING;
        }
        if (obj instanceof DiscoverTitleItem) {
            return VIEW_TYPE_DISCOVER_TITLE;
        }
        if (obj instanceof VipPrivilegeItem) {
            return VIEW_TYPE_VIP;
        }
        if (obj instanceof SurveyItem) {
            return VIEW_TYPE_SURVEY;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type, then casts the item at the
        // same position to the class paired with that holder; this relies on getItemViewType and
        // onCreateViewHolder having produced matching pairs.
        Object obj = getItem(position);
        if (holder instanceof KeepPlayingViewHolder) {
            ((KeepPlayingViewHolder) holder).bindAdvertisers(((AdvertiserList)obj).getAdvertisers());
        } else if (holder instanceof TicketViewHolder) {
            // static row, nothing to bind
        } else if (holder instanceof DiscoverTitleViewHolder) {
            // static row, nothing to bind
        } else if (holder instanceof VipBannerViewHolder) {
            ((VipBannerViewHolder) holder).bindPrivilege(((VipPrivilegeItem)obj).privilege);
        } else if (holder instanceof SurveyViewHolder) {
            ((SurveyViewHolder) holder).bindSurveyId(((SurveyItem) obj).surveyId);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself, while passing
        // the parent still resolves the layout params against it.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_TICKET) {
            return new TicketViewHolder(inflater.inflate(R.layout.viewholder_ticket_ticekt_view, parent, false));
        } else if (viewType == VIEW_TYPE_KEEP_PLAYING) {
            return new KeepPlayingViewHolder(inflater.inflate(R.layout.viewholder_ticket_keep_playing_view, parent, false));
        } else if (viewType == VIEW_TYPE_DISCOVER_TITLE) {
            return new DiscoverTitleViewHolder(inflater.inflate(R.layout.viewholder_ticket_discover_title, parent, false));
        } else if (viewType == VIEW_TYPE_VIP) {
            return new VipBannerViewHolder(inflater.inflate(R.layout.viewholder_ticket_vip_view, parent, false));
        } else if (viewType == VIEW_TYPE_SURVEY) {
            return new SurveyViewHolder(inflater.inflate(R.layout.viewholder_ticket_survey_view, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    public static class TicketViewHolder extends RecyclerView.ViewHolder {
        public TicketViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the keep-playing view once when the holder is created and reuses it on every bind
     * of a recycled row.
     */
    public static class KeepPlayingViewHolder extends RecyclerView.ViewHolder {

        public final KeepPlayingView keepPlayingView;

        public KeepPlayingViewHolder(@NonNull View itemView) {
            super(itemView);
            keepPlayingView = itemView.findViewById(R.id.keep_playing_view);
        }

        public void bindAdvertisers(List<MetaAdvertiser> advertisers) {
            keepPlayingView.bindAdvertisers(advertisers);
        }
    }

    public static class DiscoverTitleViewHolder extends RecyclerView.ViewHolder {
        public DiscoverTitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Finds the VIP banner once at creation; each bind only pushes a new privilege into it.
     */
    public static class VipBannerViewHolder extends RecyclerView.ViewHolder {
        public VipBannerView vipBannerView;
        public VipBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            vipBannerView = itemView.findViewById(R.id.ticket_vip_banner);
        }

        public void bindPrivilege(MetaUserPrivilege privilege) {
            vipBannerView.bindPrivilege(privilege);
        }
    }

    public static class SurveyViewHolder extends RecyclerView.ViewHolder {
        public DailySurveyView surveyView;

        public SurveyViewHolder(@NonNull View itemView) {
            super(itemView);
            surveyView = itemView.findViewById(R.id.ticket_survey_banner);
        }

        /**
         * Sets the survey ID first, then calls updateStatus with a fixed 2 on every bind.
         */
        public void bindSurveyId(String id) {
            surveyView.setSurveyId(id);
            surveyView.updateStatus(2);
        }
    }
}
