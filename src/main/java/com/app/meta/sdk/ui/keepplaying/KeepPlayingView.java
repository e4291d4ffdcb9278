package com.app.meta.sdk.ui.keepplaying;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.core.meta.viewtrack.InteractionTracker;
import com.app.meta.sdk.core.meta.viewtrack.SimpleImpressionListener;
import com.app.meta.sdk.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the horizontal row of advertiser cards and reports whether it has been seen on screen.
 * Construction inflates the layout and gives the RecyclerView a horizontal LinearLayoutManager and
 * a KeepPlayingAdapter. It also registers an impression tracker, which sets a static flag the
 * first time the view is seen. setData swaps in a new list and redraws, or hides the whole view
 * when there is nothing to show. The listener passed to setListener goes to the adapter, which
 * passes it on to each card.
 */
public class KeepPlayingView extends RelativeLayout {

    public KeepPlayingAdapter adapter;
    public RecyclerView recyclerView;
    public InteractionTracker impressionTracker;
    /**
     * Static, so it is shared by every KeepPlayingView in the process. Once set, it stays true
     * until setImpressed changes it.
     */
    public static boolean impressed = false;

    public KeepPlayingView(Context context) {
        this(context, null);
    }

    public KeepPlayingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeepPlayingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        View.inflate(context, LayoutRes.meta_sdk_customview_keep_playing, this);
        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new KeepPlayingAdapter(context);
        recyclerView.setAdapter(adapter);

        impressionTracker = new InteractionTracker();
        impressionTracker.trackImpression(this, new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                LogUtil.d("KeepPlayingView", "onImpression");
                // Only the first impression changes the flag; later ones just log.
                if (!impressed) {
                    impressed = true;
                }
            }
        });
    }

    public static boolean isImpressed() {
        return impressed;
    }

    /**
     * data must not be null. A copy of its list is handed to the adapter, so changing the caller's
     * list afterwards has no effect until setData is called again.
     */
    public void setData(KeepPlayingData data) {
        List<MetaAdvertiser> advertisers = data.getAdvertisers();
        if (advertisers != null && !advertisers.isEmpty()) {
            setVisibility(VISIBLE);
            recyclerView.setVisibility(VISIBLE);
            adapter.setAdvertisers(new ArrayList<>(advertisers));
            adapter.notifyDataSetChanged();
        } else {
            // Only the outer view is hidden, and the adapter keeps its old list. A later non-empty
            // setData makes both the view and the list visible again.
            setVisibility(GONE);
        }
    }

    public void setListener(KeepPlayingListener listener) {
        adapter.setListener(listener);
    }

    /**
     * Returns the value just assigned, so the result always equals the argument.
     */
    public static boolean setImpressed(boolean impressed) {
        return KeepPlayingView.impressed = impressed;
    }

    public interface KeepPlayingListener {
        void onMoreClick();

        void onAdvertiserClick(MetaAdvertiser advertiser, int position);
    }
}
