/*
 * Shows a pull-to-refresh, paged list of advertisers for the privilege flow and opens an
 * advertiser's detail screen when one is tapped. onCreate builds the views first and then attaches
 * the ViewModel. The refresh layout's refresh and load-more gestures call
 * SelectGameViewModel.refresh and loadMore. Each list the ViewModel publishes comes back through
 * updateAdvertisers, which stops the spinners and rebinds the adapter. Once data is set, the
 * adapter keeps a header row in front of the advertisers, so an item count of one means the list
 * is empty.
 */
package com.app.meta.sdk.ui.privilege.select_game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.app.meta.sdk.ui.widget.EmptyContentView;
import com.app.meta.sdk.ui.widget.TitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class SelectGameActivity extends BaseActivity {

    /**
     * Intent key for the id passed to start; onCreate only forwards it to the logger.
     */
    private static final String EXTRA_POINT = "extra_point";

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public SelectGameAdapter adapter;
    public SelectGameViewModel viewModel;
    public EmptyContentView emptyView;
    public TitleView titleView;

    /**
     * Launches the screen and carries docUnionId under EXTRA_POINT for the entry log in onCreate.
     */
    public static void start(Context context, String docUnionId) {
        Intent intent = new Intent(context, SelectGameActivity.class);
        intent.putExtra(EXTRA_POINT, docUnionId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_activity_select_game);

        String docUnionId = getIntent().getStringExtra(EXTRA_POINT);
        MetaLogger.getInstance().getListener().onPrivilegeGameListEnter(this, docUnionId);

        // updateAdvertisers, which the observer calls, uses refreshLayout, adapter and emptyView,
        // so initView assigns them before observeViewModel starts observing.
        initView();
        observeViewModel();
    }

    public final void initView() {
        titleView = findViewById(ViewIds.titleView);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new SelectGameAdapter(this);
        // A tap reports the click to the offer-wall manager, logs it, then opens the detail screen
        // for that advertiser.
        adapter.setListener(new SelectGameAdapter.OnAdvertiserClickListener() {
            @Override
            public void onAdvertiserClick(MetaAdvertiser advertiser) {
                MetaOfferWallManager.getInstance().reportListAdvClick(SelectGameActivity.this, advertiser);
                MetaLogger.getInstance().getListener().onPrivilegeGameListClick(SelectGameActivity.this, advertiser);

                AdvertiserDetailActivity.start(SelectGameActivity.this, advertiser);
            }
        });

        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Setting null data leaves only the header row on screen until the first response arrives.
        adapter.setData(null);
        adapter.notifyDataSetChanged();

        emptyView = findViewById(ViewIds.emptyView);
        // Tapping the empty view runs the same refresh path as a pull; refreshLayout is assigned a
        // few lines below, before any tap can happen.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.autoRefresh();
            }
        });

        refreshLayout = findViewById(ViewIds.smart_refresh_layout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                viewModel.refresh(SelectGameActivity.this);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                viewModel.loadMore(SelectGameActivity.this);
            }
        });

        // Starts the first load through onRefresh, which calls viewModel; viewModel is assigned
        // only in observeViewModel, after initView returns.
        refreshLayout.autoRefresh();
    }

    public final void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(SelectGameViewModel.class);
        // Every posted list runs updateAdvertisers, including the unchanged list the ViewModel
        // re-posts after a failed request.
        viewModel.getAdvertisers().observe(this, advertisers -> updateAdvertisers(advertisers));
    }

    /**
     * Handles both refresh and load-more results, so it stops whichever indicator is running and
     * replaces the whole adapter list; for load-more, the ViewModel has already merged the earlier
     * pages. For example, zero advertisers leave only the header, the count is 1, and the empty
     * view is shown.
     */
    private void updateAdvertisers(List<MetaAdvertiser> advertisers) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }

        adapter.setData(advertisers);
        adapter.notifyDataSetChanged();

        // Only the header row is left when there is no advertiser
        emptyView.setVisibility(adapter.getItemCount() == 1 ? View.VISIBLE : View.GONE);
    }
}
