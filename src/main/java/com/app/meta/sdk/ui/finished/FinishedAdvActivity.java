/*
 * Shows a pull-to-refresh list of advertisers whose offers are finished. onCreate wires the title,
 * list, empty view and refresh layout in initView, then binds FinishedAdvViewModel in
 * initViewModel. A refresh or load-more gesture asks the view model for a page. Every value the
 * view model posts, on success or failure, arrives in onAdvertisersLoaded, which stops the
 * spinner, gives the whole list to the adapter and shows or hides the empty view. Tapping a row
 * opens that advertiser through AdvertiserDetailViewModel.
 */
package com.app.meta.sdk.ui.finished;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.detail.AdvertiserDetailViewModel;
import com.app.meta.sdk.ui.widget.EmptyContentView;
import com.app.meta.sdk.ui.widget.TitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class FinishedAdvActivity extends BaseActivity {

    private TitleView titleView;
    private RecyclerView recyclerView;
    private FinishedAdvAdapter adapter;
    private EmptyContentView emptyView;
    private SmartRefreshLayout refreshLayout;
    private FinishedAdvViewModel viewModel;

    /**
     * No extras or flags are set, since the screen needs no arguments and loads its data itself.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FinishedAdvActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_activity_finished_adv);

        initView();
        initViewModel();
    }

    private void initView() {
        titleView = findViewById(ViewIds.titleView);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new FinishedAdvAdapter(this);
        // The listener passes the tapped row's advertiser to the detail flow.
        adapter.setListener(new FinishedAdvAdapter.OnAdvClickListener() {
            @Override
            public void onClick(MetaAdvertiser advertiser) {
                AdvertiserDetailViewModel.startAdvertiserWithStartOffer(FinishedAdvActivity.this, advertiser);
            }
        });

        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        emptyView = findViewById(ViewIds.empty_content_view);
        // Tapping the empty placeholder retries the load. refreshLayout is assigned a few lines
        // below, inside the same onCreate, before any tap can arrive.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.autoRefresh();
            }
        });

        refreshLayout = findViewById(ViewIds.smart_refresh_layout);
        // Both callbacks use viewModel, which initViewModel assigns only after initView returns.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                viewModel.refresh(FinishedAdvActivity.this);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                viewModel.loadMore(FinishedAdvActivity.this);
            }

        });
        // Starts the first page load through onRefresh as soon as the screen opens, so the refresh
        // spinner shows while it loads.
        refreshLayout.autoRefresh();
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(FinishedAdvViewModel.class);
        // Observing with the activity as lifecycle owner delivers updates only while the activity
        // is active. The view model outlives configuration changes.
        viewModel.getAdvertisers().observe(this, this::onAdvertisersLoaded);
    }

    private void onAdvertisersLoaded(List<MetaAdvertiser> advertisers) {
        // The view model posts on failure too, so checking both states here ends whichever spinner
        // the gesture started.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }

        // The posted value is the full accumulated list, not only the new page, so a full
        // notifyDataSetChanged redraws every row.
        adapter.setAdvertisers(advertisers);
        adapter.notifyDataSetChanged();
        // A null or empty list shows the empty view. For example, a refresh whose page holds only
        // ongoing advertisers leaves zero rows.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

}
