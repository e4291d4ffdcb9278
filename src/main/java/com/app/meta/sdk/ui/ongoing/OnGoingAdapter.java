/*
 * Turns a mixed List<Object> into RecyclerView rows for ongoing tasks. getItemViewType picks a
 * type code from each item's runtime class, onCreateViewHolder builds the matching holder for that
 * code, and onBindViewHolder dispatches on the holder's class. Clicks from every row kind go
 * through the one shared listener field. Advertiser and discover rows both report through
 * onAdvClick with their item, and the finished-apps entry reports through onFinishedClick.
 * setDataList stores the caller's list by reference, so the caller must notify the adapter after
 * changing it.
 */
package com.app.meta.sdk.ui.ongoing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.ongoing.gotodiscover.GoToDiscoverData;
import com.app.meta.sdk.ui.ongoing.gotodiscover.GoToDiscoverView;

import java.util.List;

public class OnGoingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read when a click happens, not when a row is bound, so replacing it also affects rows
     * already on screen; while null, all clicks are ignored.
     */
    public ClickListener listener;

    public interface ClickListener {
        /**
         * Gets a MetaAdvertiser from advertiser rows and the raw list item from discover rows, so
         * implementations must check the type.
         */
        void onAdvClick(Object obj);

        void onFinishedClick();
    }

    public void setDataList(List<Object> dataList) {
        this.dataList = dataList;
    }

    public List<Object> getDataList() {
        return dataList;
    }

    public class FinishedViewHolder extends RecyclerView.ViewHolder {

        public FinishedViewHolder(@NonNull View view) {
            super(view);
        }

        /**
         * Each bind installs a new click listener, replacing any left on a recycled view.
         */
        public void bind() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null) {
                        listener.onFinishedClick();
                    }
                }
            });
        }
    }

    public class AdvViewHolder extends RecyclerView.ViewHolder {

        public final OnGoingAdvView advView;

        public AdvViewHolder(@NonNull View view) {
            super(view);
            // Looked up inside the inflated row layout; if the id is absent this stays null, and
            // the failure in bind is caught by onBindViewHolder.
            advView = view.findViewById(ViewIds.advGroupAdView);
        }

        /**
         * The advertiser is captured by the click listener, so a recycled row reports the
         * advertiser from its latest bind.
         */
        public void bind(MetaAdvertiser advertiser) {
            advView.setAdvertiser(advertiser);
            advView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null!=listener) {
                        listener.onAdvClick(advertiser);
                    }
                }
            });
        }
    }

    public class GoToDiscoverViewHolder extends RecyclerView.ViewHolder {

        public final GoToDiscoverView goToDiscoverView;

        /**
         * The custom view itself is the item view; it is built in code rather than inflated.
         */
        public GoToDiscoverViewHolder(GoToDiscoverView view) {
            super(view);
            goToDiscoverView = view;
        }

        /**
         * Only the click listener is set; the item is not shown by the view and is passed back
         * unchanged on click.
         */
        public void bind(Object item) {
            goToDiscoverView.setListener(new GoToDiscoverView.GoToDiscoverListener() {
                @Override
                public void onDiscoverClick() {
                    if (null!=listener) {
                        listener.onAdvClick(item);
                    }
                }
            });
        }
    }

    public List<Object> dataList;
    public final Context context;

    public OnGoingAdapter(Context context) {
        this.context = context;
    }

    public Object getItem(int position){
        // A null list gives null, but an out-of-range position on a non-null list still throws.
        return dataList!=null ? dataList.get(position) : null;
    }
    @Override
    public int getItemCount() {
        // A null list means zero rows, so RecyclerView never asks getItemViewType or
        // onBindViewHolder about a position, and those methods skip the null check.
        return dataList != null ? dataList.size() : 0;
    }

    // 1: advertiser, 2: go to discover, 3: finished apps entry
    @Override
    public int getItemViewType(final int position) {
        // Any item that is neither known type is the finished apps entry, type 3.
        int viewType = 3;
        Object item = dataList.get(position);
        if (item instanceof MetaAdvertiser) {
            viewType = 1;
        } else if (item instanceof GoToDiscoverData) {
            viewType = 2;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // A mismatched item, such as a non-MetaAdvertiser bound to an AdvViewHolder, throws
            // ClassCastException; it is logged instead of crashing, and the row keeps its old
            // content.
            Object item = dataList.get(position);
            if (holder instanceof AdvViewHolder) {
                ((AdvViewHolder) holder).bind((MetaAdvertiser) item);
            } else if (holder instanceof GoToDiscoverViewHolder) {
                ((GoToDiscoverViewHolder) holder).bind(item);
            } else if (holder instanceof FinishedViewHolder) {
                ((FinishedViewHolder) holder).bind();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 3:
                // attachToRoot is false because RecyclerView attaches the row itself.
                holder = new FinishedViewHolder(layoutInflater.inflate(LayoutRes.meta_sdk_viewholder_ongoing_finished_adv, parent, false));
                break;
            case 2:
                // Uses the adapter's context, while the inflated rows use the parent's.
                holder = new GoToDiscoverViewHolder(new GoToDiscoverView(context));
                break;
            case 1:
                holder = new AdvViewHolder(layoutInflater.inflate(LayoutRes.meta_sdk_viewholder_ongoing_adv, parent, false));
                break;
            default:
                // getItemViewType here only returns 1, 2 or 3; any other code gets a blank view
                // that onBindViewHolder matches to no holder class.
                holder = new RecyclerView.ViewHolder(new View(context)) {};
                break;
        }
        return holder;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;

    }
}
